-- Schema of the Gene Ontology database (mygo) that GeneOntologyDAOJdbcImpl reads.
CREATE DATABASE IF NOT EXISTS mygo CHARACTER SET utf8mb4;
USE mygo;

CREATE TABLE IF NOT EXISTS term (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL DEFAULT '',
  term_type VARCHAR(55) NOT NULL DEFAULT '',
  acc VARCHAR(255) NOT NULL,
  is_obsolete INT NOT NULL DEFAULT 0,
  is_root INT NOT NULL DEFAULT 0,
  is_relation INT NOT NULL DEFAULT 0,
  UNIQUE KEY term_acc (acc)
);

-- term1 is the parent of term2.
CREATE TABLE IF NOT EXISTS term2term (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  relationship_type_id INT NOT NULL DEFAULT 0,
  term1_id INT NOT NULL,
  term2_id INT NOT NULL,
  complete INT NOT NULL DEFAULT 0,
  KEY term2term_term2 (term2_id)
);

CREATE TABLE IF NOT EXISTS gene_product (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  symbol VARCHAR(128) NOT NULL,
  dbxref_id INT NOT NULL DEFAULT 0,
  species_id INT,
  type_id INT,
  full_name TEXT
);

CREATE TABLE IF NOT EXISTS association (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  term_id INT NOT NULL,
  gene_product_id INT NOT NULL,
  is_not INT,
  role_group INT,
  assocdate INT,
  source_db_id INT,
  KEY association_gene_product (gene_product_id),
  KEY association_term (term_id)
);
