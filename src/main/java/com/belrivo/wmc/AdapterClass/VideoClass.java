/*
 * Holds one video record as six strings set once in the constructor and exposes them both as
 * public fields and through read-only getters.
 */
package com.belrivo.wmc.AdapterClass;

public class VideoClass {


    /**
     * The public fields are read directly elsewhere; VideoAdapter uses id, name and link without
     * going through the getters.
     */
    public String id;
    public String name;
    public String link;
    public String subject;
    public String className;
    public String chapter;

    public VideoClass(String id, String name, String link, String subject, String className, String chapter) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.subject = subject;
        this.className = className;
        this.chapter = chapter;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassName() {
        return className;
    }

    public String getChapter() {
        return chapter;
    }
}
