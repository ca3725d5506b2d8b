create table if not exists usr (
    id serial primary key,
    name text not null unique,
    pass text,
    role text,
    roles text,
    pid int4 not null default 0,
    enabled bool not null default true,
    auth_plugin text
);

create table if not exists attach (
    id serial primary key,
    name text,
    file_id int4,
    pos int8,
    len int8
);

create table if not exists log (
    id serial primary key,
    usr_id int4,
    usr_name text,
    type text,
    content text,
    time timestamp
);
