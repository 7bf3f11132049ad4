-- Schema and sample rows of the server stand-in (server/StandInServer.java)
create table whatsnew(id int auto_increment primary key, name varchar(200), link varchar(2000), subject varchar(50));
create table video(id int auto_increment primary key, name varchar(200), link varchar(500), subject varchar(50),
    className varchar(50), chapter varchar(100));
create table video_count(videoid varchar(20), userid varchar(50));

insert into whatsnew(name, link, subject) values
    ('Welcome', 'New videos every week.', 'Class 10'),
    ('Physics test', 'On Monday at 9.', 'Class 12');
insert into video(name, link, subject, className, chapter) values
    ('Motion', 'https://www.youtube.com/embed/motion', 'Physics', 'Class 10', 'Chapter 1'),
    ('Cells', 'https://www.youtube.com/embed/cells', 'Biology', 'Class 12', 'Chapter 2');
