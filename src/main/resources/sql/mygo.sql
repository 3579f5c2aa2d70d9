-- Schema of the Gene Ontology database (mygo) that GeneOntologyDAOJdbcImpl reads.
CREATE DATABASE IF NOT EXISTS mygo CHARACTER SET utf8mb4;
USE mygo;
