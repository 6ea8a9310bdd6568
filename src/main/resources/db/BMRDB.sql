-- Schemas of the product database BMRDB (service name BMRDB), run by the stand-in driver on each connection.
CREATE SCHEMA IF NOT EXISTS BmrDba;
