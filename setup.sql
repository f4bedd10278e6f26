CREATE DATABASE IF NOT EXISTS project_database;
CREATE USER IF NOT EXISTS 'dbuser'@'localhost' IDENTIFIED BY 'YOUR_DB_PASSWORD';
CREATE USER IF NOT EXISTS 'dbuser'@'127.0.0.1' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT ALL PRIVILEGES ON project_database.* TO 'dbuser'@'localhost', 'dbuser'@'127.0.0.1';
USE project_database;
CREATE TABLE IF NOT EXISTS student_master (
  mca_university_roll_no VARCHAR(32) PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS student_password_map (
  mca_university_roll_no VARCHAR(32),
  password VARCHAR(64)
);
