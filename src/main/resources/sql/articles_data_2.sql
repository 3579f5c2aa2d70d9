-- Schema of the articles database (articles_data_2), in the columns and types its DAOs use.
-- Rows that belong to an article go with it when it is deleted (on delete cascade).
CREATE DATABASE IF NOT EXISTS articles_data_2 CHARACTER SET utf8mb4;
USE articles_data_2;

CREATE TABLE IF NOT EXISTS article (
  article_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  source_id INT NOT NULL,
  title TEXT,
  date_published DATE,
  journal VARCHAR(1000),
  identifier VARCHAR(255),
  volume VARCHAR(255),
  issue VARCHAR(255),
  KEY article_source_identifier (source_id, identifier)
);

CREATE TABLE IF NOT EXISTS article_status (
  article_status_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  file_path TEXT,
  source_id INT NOT NULL,
  status VARCHAR(20) NOT NULL,
  article_id INT,
  date_processed DATE,
  unique_id VARCHAR(255),
  KEY article_status_source_unique (source_id, unique_id),
  FOREIGN KEY (article_id) REFERENCES article (article_id) ON DELETE SET NULL
);

CREATE TABLE IF NOT EXISTS author (
  author_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  article_id INT NOT NULL,
  first_name VARCHAR(255),
  middle_name VARCHAR(255),
  last_name VARCHAR(255),
  address TEXT,
  organization TEXT,
  email_address VARCHAR(255),
  phone VARCHAR(255),
  corresponding_author BOOLEAN NOT NULL DEFAULT FALSE,
  FOREIGN KEY (article_id) REFERENCES article (article_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS section (
  section_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  article_id INT NOT NULL,
  section_position INT NOT NULL DEFAULT 0,
  section_name TEXT,
  FOREIGN KEY (article_id) REFERENCES article (article_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS sentence (
  sentence_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  section_id BIGINT NOT NULL,
  article_id INT NOT NULL,
  text TEXT,
  position_in_article INT NOT NULL,
  position_in_section INT NOT NULL,
  position_in_paragraph INT NOT NULL,
  FOREIGN KEY (section_id) REFERENCES section (section_id) ON DELETE CASCADE,
  FOREIGN KEY (article_id) REFERENCES article (article_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS citation (
  citation_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  article_id INT NOT NULL,
  citation_text TEXT,
  citation_key VARCHAR(255),
  FOREIGN KEY (article_id) REFERENCES article (article_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS figure_data (
  figure_data_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  article_id INT NOT NULL,
  label VARCHAR(1000),
  caption TEXT,
  path TEXT,
  reference_key VARCHAR(255),
  FOREIGN KEY (article_id) REFERENCES article (article_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS table_data (
  table_data_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  article_id INT NOT NULL,
  label VARCHAR(1000),
  caption TEXT,
  reference_key VARCHAR(255),
  FOREIGN KEY (article_id) REFERENCES article (article_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS sentence_referred_entity (
  sentence_referred_entity_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sentence_id BIGINT NOT NULL,
  figure_data_id BIGINT,
  table_data_id BIGINT,
  citation_id BIGINT,
  length INT NOT NULL,
  index_in_sentence INT NOT NULL,
  reference_key VARCHAR(255),
  reference_text TEXT,
  FOREIGN KEY (sentence_id) REFERENCES sentence (sentence_id) ON DELETE CASCADE,
  FOREIGN KEY (figure_data_id) REFERENCES figure_data (figure_data_id) ON DELETE CASCADE,
  FOREIGN KEY (table_data_id) REFERENCES table_data (table_data_id) ON DELETE CASCADE,
  FOREIGN KEY (citation_id) REFERENCES citation (citation_id) ON DELETE CASCADE
);

-- DistributedClassifier's output (sentenceId, sentenceId, category) loads with
-- LOAD DATA LOCAL INFILE '...' INTO TABLE sentence_classification (@key, sentence_id, predicted_category)
CREATE TABLE IF NOT EXISTS sentence_classification (
  sentence_id BIGINT NOT NULL PRIMARY KEY,
  predicted_category DOUBLE NOT NULL,
  FOREIGN KEY (sentence_id) REFERENCES sentence (sentence_id) ON DELETE CASCADE
);

-- DistributedSummarizer's output (figureId, figureId, four sentence ids or \N) loads with
-- LOAD DATA LOCAL INFILE '...' INTO TABLE figure_summary (@key, figure_data_id, background_sentence_id,
--   method_sentence_id, result_sentence_id, conclusion_sentence_id)
CREATE TABLE IF NOT EXISTS figure_summary (
  figure_data_id BIGINT NOT NULL PRIMARY KEY,
  background_sentence_id BIGINT,
  method_sentence_id BIGINT,
  result_sentence_id BIGINT,
  conclusion_sentence_id BIGINT,
  FOREIGN KEY (figure_data_id) REFERENCES figure_data (figure_data_id) ON DELETE CASCADE
);

-- DistributedMentionRecognizer's output (sentenceId, sentenceId, position, geneName) loads with
-- LOAD DATA LOCAL INFILE '...' INTO TABLE gene_mention (@key, sentence_id, position, gene_name)
CREATE TABLE IF NOT EXISTS gene_mention (
  gene_mention_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sentence_id BIGINT NOT NULL,
  position INT NOT NULL,
  gene_name VARCHAR(500),
  KEY gene_mention_name (gene_name),
  FOREIGN KEY (sentence_id) REFERENCES sentence (sentence_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS disease (
  disease_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  concept_id VARCHAR(100) NOT NULL,
  KEY disease_concept (concept_id)
);

CREATE TABLE IF NOT EXISTS disease_name (
  disease_name_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  disease_id INT NOT NULL,
  name VARCHAR(1000),
  KEY disease_name_name (name(255)),
  FOREIGN KEY (disease_id) REFERENCES disease (disease_id) ON DELETE CASCADE
);

-- DistributedDiseaseTagger's output (sentenceId, sentenceId, diseaseId) loads with
-- LOAD DATA LOCAL INFILE '...' INTO TABLE disease_mention (@key, sentence_id, disease_id)
CREATE TABLE IF NOT EXISTS disease_mention (
  disease_mention_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sentence_id BIGINT NOT NULL,
  disease_id INT NOT NULL,
  KEY disease_mention_disease (disease_id),
  FOREIGN KEY (sentence_id) REFERENCES sentence (sentence_id) ON DELETE CASCADE,
  FOREIGN KEY (disease_id) REFERENCES disease (disease_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS species (
  species_id INT NOT NULL PRIMARY KEY,
  common_name TEXT,
  scientific_name VARCHAR(1000),
  other_names TEXT,
  KEY species_scientific_name (scientific_name(255))
);

-- DistributedSpeciesTagger's output (sentenceId, sentenceId, speciesId, start, end, text) loads with
-- LOAD DATA LOCAL INFILE '...' INTO TABLE species_mention (@key, sentence_id, species_id, start, end, text)
CREATE TABLE IF NOT EXISTS species_mention (
  species_mention_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sentence_id BIGINT NOT NULL,
  species_id INT NOT NULL,
  start INT NOT NULL,
  end INT NOT NULL,
  text VARCHAR(1000),
  KEY species_mention_species (species_id),
  FOREIGN KEY (sentence_id) REFERENCES sentence (sentence_id) ON DELETE CASCADE
);

-- Negation's and Hedge's outputs (sentenceId, sentenceId, start, end) load with
-- LOAD DATA LOCAL INFILE '...' INTO TABLE negation_span (@key, sentence_id, start_index, end_index)
-- and the same into hedge_span.
CREATE TABLE IF NOT EXISTS negation_span (
  sentence_id BIGINT NOT NULL,
  start_index INT NOT NULL,
  end_index INT NOT NULL,
  PRIMARY KEY (sentence_id, start_index),
  FOREIGN KEY (sentence_id) REFERENCES sentence (sentence_id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS hedge_span (
  sentence_id BIGINT NOT NULL,
  start_index INT NOT NULL,
  end_index INT NOT NULL,
  PRIMARY KEY (sentence_id, start_index),
  FOREIGN KEY (sentence_id) REFERENCES sentence (sentence_id) ON DELETE CASCADE
);

-- Gene Ontology term statistics computed by TermFrequencyCalculator.
CREATE TABLE IF NOT EXISTS term_frequency (
  term_id INT NOT NULL PRIMARY KEY,
  frequency INT NOT NULL,
  probability DOUBLE NOT NULL,
  information_content DOUBLE NOT NULL
);
