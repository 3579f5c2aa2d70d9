/*
 * Runs the data services against live MySQL databases built from the schema, using rows that
 * SearchTestData creates. Each test calls a service's lookups, inserts, updates and deletes, then
 * reads values back to show that the SQL matches the columns. Several tests compare the number of
 * open statements on a shared connection before and after, so any service method that leaves a
 * Statement open makes them fail. The last test kills a connection from outside and checks that
 * the holder then hands out a working one.
 */
package articlesdata;

import static articlesdata.TestDatabase.execute;
import static articlesdata.TestDatabase.openStatements;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;
import articlesdata.article.ArticleStatus;
import articlesdata.article.Author;
import articlesdata.article.AuthorService;
import articlesdata.article.Citation;
import articlesdata.article.FigureData;
import articlesdata.article.FigureTableService;
import articlesdata.article.Section;
import articlesdata.article.TableData;
import articlesdata.article.summarizer.FigureSummaryService;
import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.DBConnection;
import articlesdata.database.GeneOntologyDBConnection;
import articlesdata.disease.DiseaseService;
import articlesdata.geneontology.GeneOntologyService;
import articlesdata.search.SearchTestData;
import articlesdata.sentence.Sentence;
import articlesdata.sentence.SentenceService;
import articlesdata.sentence.SentenceReferredEntity;
import articlesdata.sentence.classifier.SentenceClassification;
import articlesdata.sentence.classifier.SentenceClassificationService;
import articlesdata.sentence.gene.GeneMentionService;
import articlesdata.sentence.neghedge.NegHedgeSpan;
import articlesdata.sentence.neghedge.NegHedgeSpanService;
import articlesdata.species.Species;
import articlesdata.species.SpeciesService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Every service's SQL runs against the shipped schema and reads back what was stored (J23). */
public class ServicesSchemaTest {

	@Test
	public void articleAuthorFigureAndTableQueries() throws Exception {
		// Builds fresh fixture rows. Its articleId, sentenceIds and diseaseId fields are the keys
		// the assertions use.
		SearchTestData data = new SearchTestData();
		int articleId = data.articleId;
		ArticleService articles = new ArticleService();
		Article article = articles.getArticleByArticleId(articleId);
		assertEquals("S-SEARCH-0001", article.getIdentifier());
		// The fixture stores source 1 and identifier S-SEARCH-0001, so both lookups must find the
		// same id.
		assertEquals(articleId, articles.getArticleBySourceIdAndIdentifier(1, "S-SEARCH-0001").getArticleId());
		assertEquals(articleId, articles.getArticleBySourceIdIdentifierTitleAndJournal(1, "S-SEARCH-0001",
				article.getTitle(), article.getJournal()).getArticleId());
		// One id in, one entry out: the map is keyed by article id.
		assertEquals(1, articles.getArticleIdArticleMapFromArticleIdList(Arrays.asList(articleId)).size());
		// Checked with >= because the shared database can hold rows left by other tests and
		// earlier runs.
		assertTrue(articles.getArticleListBySourceId(1).size() >= 1);
		assertTrue(articles.getArticleList().size() >= 1);
		article.setVolume("12");
		// The new volume must survive the update and a fresh read.
		articles.updateArticle(article);
		assertEquals("12", articles.getArticleByArticleId(articleId).getVolume());
		// An article without a published date is updated as it was inserted.
		Article undated = new Article();
		undated.setSourceId(1);
		articles.insertArticle(undated);
		undated.setTitle("Undated");
		articles.updateArticle(undated);
		assertEquals("Undated", articles.getArticleByArticleId(undated.getArticleId()).getTitle());
		articles.deleteArticle(undated.getArticleId());

		List<Section> sections = articles.getSectionListByArticleId(articleId);
		assertEquals(2, sections.size());
		Section section = articles.getSectionById(sections.get(0).getSectionId());
		section.setSectionPosition(3);
		articles.updateSection(section);
		// Reading through the id-list query checks the position column as well as the single-row
		// getter.
		assertEquals(3, articles.getSectionListBySectionIdList(Arrays.asList(section.getSectionId())).get(0).getSectionPosition());
		assertTrue(articles.getSectionList().size() >= 2);
		Citation citation = new Citation();
		citation.setArticleId(articleId);
		citation.setCitationKey("c1");
		// insertCitation writes the new id back into the bean, and the update and lookups below
		// depend on it.
		articles.insertCitation(citation);
		citation.setCitationText("Cited.");
		articles.updateCitation(citation);
		assertEquals("Cited.", articles.getCitationById(citation.getCitationId()).getCitationText());
		assertEquals(1, articles.getCitationListByArticleId(articleId).size());
		articles.deleteCitation(citation.getCitationId());
		// A missing row yields null, not an exception.
		assertNull(articles.getCitationById(citation.getCitationId()));

		ArticleStatus status = new ArticleStatus();
		status.setSourceId(1);
		status.setFilePath("schema-test.xml");
		status.setUniqueId("S-SEARCH-0001");
		status.setStatus(ArticleStatus.Status.NOT_PROCESSED);
		articles.insertArticleStatus(status);
		assertEquals(ArticleStatus.Status.NOT_PROCESSED, articles.getArticleStatusByArticleStatusId(status.getArticleStatusId()).getStatus());
		assertTrue(articles.getArticleStatusBySourceIdAndFilePath(1, "schema-test.xml").size() >= 1);
		// Removed with raw SQL because no status delete method is called here.
		execute("delete from article_status where file_path='schema-test.xml'");

		AuthorService authors = new AuthorService();
		// get(0) relies on the fixture giving the article at least one author.
		Author author = authors.getAuthorListByArticleId(articleId).get(0);
		author.setCorrespondingAuthor(true);
		authors.updateAuthor(author);
		assertTrue(authors.getAuthorByAuthorId(author.getAuthorId()).isCorrespondingAuthor());
		Author second = new Author();
		second.setArticleId(articleId);
		second.setLastName("Jones");
		authors.insertAuthor(second);
		// The fixture author plus the one just inserted make two authors under the article's key.
		assertEquals(2, authors.getArticleIdAuthorMap(authors.getAuthorListByArticleIdList(Arrays.asList(articleId))).get(articleId).size());
		authors.deleteAuthor(second.getAuthorId());
		assertNull(authors.getAuthorByAuthorId(second.getAuthorId()));

		FigureTableService figures = new FigureTableService();
		FigureData figure = figures.getFigureDataByArticleIdAndReferenceKey(articleId, "f1");
		assertEquals("gr1", figures.getFigureDataById(figure.getFigureDataId()).getPath());
		assertEquals(1, figures.getFigureDataByFigureDataIdList(Arrays.asList(figure.getFigureDataId())).size());
		figure.setLabel("Figure 1");
		figures.updateFigureData(figure);
		assertEquals("Figure 1", figures.getFigureDataById(figure.getFigureDataId()).getLabel());
		FigureData extra = new FigureData();
		extra.setArticleId(articleId);
		figures.insertFigureData(extra);
		figures.deleteFigureData(extra.getFigureDataId());
		// An insert followed by a delete leaves the fixture's two figures, which shows the delete
		// removed only the extra figure.
		assertEquals(2, figures.getFigureDataListByArticleId(articleId).size());
		TableData table = new TableData();
		table.setArticleId(articleId);
		table.setReferenceKey("t9");
		figures.insertTableData(table);
		table.setCaption("Values.");
		figures.updateTableData(table);
		assertEquals("Values.", figures.getTableDataById(table.getTableDataId()).getCaption());
		assertEquals(1, figures.getTableDataListByArticleId(articleId).size());
		figures.deleteTableData(table.getTableDataId());
		// Once the only table is deleted, the list is empty, not null.
		assertEquals(0, figures.getTableDataListByArticleId(articleId).size());

		// Written directly with the figure id, the fixture's first sentence in the background
		// column and the remaining three columns null.
		execute("insert into figure_summary values (" + figure.getFigureDataId() + ", " + data.sentenceIds[0] + ", null, null, null)");
		FigureSummaryService summaries = new FigureSummaryService();
		assertEquals(data.sentenceIds[0], summaries.getFigureSummaryByFigureDataId(figure.getFigureDataId()).getBackgroundSentenceId());
		assertEquals(1, summaries.getFigureSummaryListByFigureDataIdList(Arrays.asList(figure.getFigureDataId())).size());
	}

	@Test
	public void sentenceAndTaggingQueries() throws Exception {
		SearchTestData data = new SearchTestData();
		DBConnection db = ArticlesDataDBConnection.getInstance();
		// Baseline count of open statements, compared again once the article service calls are
		// done.
		int open = openStatements(db);
		SentenceService sentences = new SentenceService();
		Sentence sentence = sentences.getSentenceById(data.sentenceIds[1]);
		assertEquals(1, sentence.getPositionInArticle());
		assertEquals(2, sentences.getSentenceListBySentenceIdList(Arrays.asList(data.sentenceIds[0], data.sentenceIds[1])).size());
		// Only one of the fixture's sentences is in the Abstract section.
		assertEquals(1, sentences.getSentenceListByArticleIdListAndSectionName(Arrays.asList(data.articleId), "Abstract").size());
		assertTrue(sentences.getSentenceList().size() >= 3);
		sentence.setPositionInSection(5);
		sentences.updateSentence(sentence);
		assertEquals(5, sentences.getSentenceById(data.sentenceIds[1]).getPositionInSection());
		Sentence extra = new Sentence();
		extra.setArticleId(data.articleId);
		extra.setSectionId(sentence.getSectionId());
		extra.setText("Extra.");
		sentences.insertSentence(extra);
		sentences.deleteSentence(extra.getSentenceId());
		// Inserted only to get an id, then deleted; looking up the deleted id returns null.
		assertNull(sentences.getSentenceById(extra.getSentenceId()));
		sentences.insertSentencesBatch(Arrays.asList(extra));
		// The fixture's three sentences plus the batch-inserted one make four.
		assertEquals(4, sentences.getSentenceListByArticleId(data.articleId).size());
		SentenceReferredEntity reference = new SentenceReferredEntity();
		reference.setSentenceId(extra.getSentenceId());
		sentences.insertSentenceReferredEntity(reference);
		sentences.insertSentenceReferredEntitiesBatch(Arrays.asList(reference));
		// The single insert and the batch insert each add a row for the same sentence, hence two.
		assertEquals(2, sentences.getSentenceReferredEntityBySentenceIdList(Arrays.asList(extra.getSentenceId())).size());
		SentenceClassification classification = new SentenceClassification();
		classification.setSentenceId(extra.getSentenceId());
		new SentenceClassificationService().insertSentenceClassification(classification);
		NegHedgeSpanService spans = new NegHedgeSpanService();
		NegHedgeSpan span = new NegHedgeSpan();
		span.setSentenceId(extra.getSentenceId());
		spans.insertNegationSpan(span);
		// Deletes by sentence id and a start offset of 0, which the unset span still holds.
		spans.deleteNegationSpan(extra.getSentenceId(), 0);
		spans.insertNegationSpanInBatch(Arrays.asList(span));
		spans.insertHedgeSpan(span);
		spans.deleteHedgeSpan(extra.getSentenceId(), 0);
		spans.insertHedgeSpanInBatch(Arrays.asList(span));
		// Only the batch-inserted hedge span remains after the single one is deleted.
		assertEquals(1, spans.getHedgeSpanListBySentenceIdList(Arrays.asList(extra.getSentenceId())).size());
		sentences.deleteSentence(extra.getSentenceId());
		long figureId = sentences.getSentenceReferredEntityBySentenceId(data.sentenceIds[1]).get(0).getFigureDataId();
		assertEquals(1, sentences.getSentenceReferredEntityByFigureDataId(figureId).size());
		assertEquals(1, sentences.getSentenceReferredEntityByFigureDataIdList(Arrays.asList(figureId)).size());
		// -1 matches no row, so these calls show that the queries run and return empty lists.
		assertEquals(0, sentences.getSentenceReferredEntityByTableDataId(-1).size());
		assertEquals(0, sentences.getSentenceReferredEntityByTableDataIdList(Arrays.asList(-1L)).size());
		assertEquals(0, sentences.getSentenceReferredEntityByCitationId(-1).size());
		assertEquals(0, sentences.getSentenceReferredEntityByCitationIdList(Arrays.asList(-1L)).size());

		// The fixture's third sentence is in category 2; a delta of 0 requires an exact match.
		assertEquals(2.0, new SentenceClassificationService().getSentenceClassificationBySentenceId(data.sentenceIds[2]).getPredictedCategory(), 0);
		GeneMentionService genes = new GeneMentionService();
		assertEquals("Brca1", genes.getGeneMentionBySentenceId(data.sentenceIds[0]).get(0).getGeneName());
		assertTrue(genes.getGeneMentionByGeneName("Brca1").size() >= 3);
		DiseaseService diseases = new DiseaseService();
		assertEquals(2, diseases.getDiseaseMentionByDiseaseId(data.diseaseId).size());
		// The fixture disease has no names, so the result is an empty list, not null.
		assertEquals(Collections.emptyList(), diseases.getDiseaseNameByDiseaseId(data.diseaseId));

		SpeciesService species = new SpeciesService();
		// Clears a row left by an earlier run so the same fixed id can be inserted again.
		execute("delete from species where species_id=424242");
		Species stored = new Species();
		stored.setSpeciesId(424242);
		stored.setScientificName("Testus example");
		stored.setCommonName("tester");
		stored.setOtherNames("exemplar, sampler");
		species.insertSpecies(stored);
		assertEquals("tester", species.getSpeciesBySpeciesId(424242).getCommonName());
		assertEquals(1, species.getSpeciesBySpeciesIdList(Arrays.asList(424242)).size());
		// The name search matches one item of the comma-separated other names.
		assertEquals(424242, species.getSpeciesBySpeciesName("sampler").get(0).getSpeciesId());
		assertEquals(Integer.valueOf(9606), Integer.valueOf(species.getSpeciesMentionBySentenceId(data.sentenceIds[1]).get(0).getSpeciesId()));
		assertTrue(species.getSpeciesMentionBySpeciesId(10090).size() >= 2);
		assertTrue(species.getSpeciesMentionBySpeciesIdList(Arrays.asList(10090, 9606)).size() >= 3);
		// Every call above closes the statements it opened.
		assertEquals(open, openStatements(db));

		// Raw statements seed the Gene Ontology database. Deleting first makes the seeding
		// repeatable across runs, and the association goes before the term and gene product it
		// points at.
		Statement st = GeneOntologyDBConnection.getInstance().getStatement();
		st.execute("delete from association where id=900");
		st.execute("delete from gene_product where id=900");
		st.execute("delete from term where id=900");
		st.execute("insert into term (id, name, acc) values (900, 'schema term', 'GO:900')");
		st.execute("insert into gene_product (id, symbol) values (900, 'sg')");
		st.execute("insert into association (id, term_id, gene_product_id) values (900, 900, 900)");
		st.execute("delete from term2term where id=900");
		// A self-edge: term 900 is on both sides.
		st.execute("insert into term2term (id, term1_id, term2_id) values (900, 900, 900)");
		st.close();
		DBConnection goDb = GeneOntologyDBConnection.getInstance();
		// The Gene Ontology connection keeps its own baseline count of open statements.
		int goOpen = openStatements(goDb);
		GeneOntologyService go = new GeneOntologyService();
		assertEquals("GO:900", go.getTermByTermId(900).getAcc());
		assertEquals(900, go.getAssociationByAssociationId(900).getGeneProductId());
		assertEquals(1, go.getAssociationListByTermId(900).size());
		assertEquals(1, go.getAssociationListByGeneProductId(900).size());
		assertEquals(1, go.getAssociationListByGeneProductIdList(Arrays.asList(900)).size());
		assertEquals("sg", go.getGeneProductByGeneProductId(900).getSymbol());
		assertTrue(go.getAllGeneProduct().size() >= 1);
		assertEquals(900, go.getTerm2TermByTerm2TermId(900).getTerm2Id());
		assertTrue(go.getAllTerm2Term().size() >= 1);
		assertEquals(goOpen, openStatements(goDb));
		st = goDb.getStatement();
		// Only the term2term row is removed at the end; the term, gene product and association
		// stay until the next run's deletes.
		st.execute("delete from term2term where id=900");
		st.close();
	}

	@Test
	public void articleAuthorAndFigureWritesCloseTheirStatements() throws Exception {
		DBConnection db = ArticlesDataDBConnection.getInstance();
		int open = openStatements(db);
		ArticleService articles = new ArticleService();
		Article article = new Article();
		article.setSourceId(1);
		// A bare article with only a source id set; its generated id keys every child row below.
		articles.insertArticle(article);
		articles.updateArticle(article);
		assertEquals(article.getArticleId(), articles.getArticleByArticleId(article.getArticleId()).getArticleId());
		Section section = new Section();
		section.setArticleId(article.getArticleId());
		articles.insertSection(section);

		AuthorService authors = new AuthorService();
		Author author = new Author();
		author.setArticleId(article.getArticleId());
		authors.insertAuthor(author);
		// The batch insert of the same bean adds a second author row, so two authors are counted
		// below.
		authors.insertAuthorsBatch(Arrays.asList(author));
		authors.updateAuthor(author);
		assertEquals(author.getAuthorId(), authors.getAuthorByAuthorId(author.getAuthorId()).getAuthorId());
		assertEquals(2, authors.getAuthorListByArticleId(article.getArticleId()).size());
		authors.deleteAuthor(author.getAuthorId());

		FigureTableService figures = new FigureTableService();
		FigureData figure = new FigureData();
		figure.setArticleId(article.getArticleId());
		figures.insertFigureData(figure);
		figures.insertFigureDataBatch(Arrays.asList(figure));
		figures.updateFigureData(figure);
		figures.deleteFigureData(figure.getFigureDataId());
		TableData table = new TableData();
		table.setArticleId(article.getArticleId());
		figures.insertTableData(table);
		figures.insertTableDataBatch(Arrays.asList(table));
		figures.updateTableData(table);
		figures.deleteTableData(table.getTableDataId());

		// Uses the list overload of deleteArticle; the first test deletes by a single id.
		articles.deleteArticle(Arrays.asList(article.getArticleId()));
		// The counts match only if every insert, batch insert, update and delete above closed its
		// statement.
		assertEquals(open, openStatements(db));
	}

	@Test
	public void aDeadConnectionIsReplaced() throws Exception {
		// Checks both shared connection holders in turn.
		for (DBConnection db : new DBConnection[] { ArticlesDataDBConnection.getInstance(), GeneOntologyDBConnection.getInstance() }) {
			Statement st = db.getStatement();
			// MySQL's id for the server thread behind this connection; the kill below targets it.
			ResultSet rs = st.executeQuery("select connection_id()");
			rs.next();
			// A second, separate connection issues the kill. It uses the articles URL for both
			// holders, so both databases must be on the same server.
			Connection other = DriverManager.getConnection(ArticlesDataDBConnection.URL, DBConnection.USERNAME, DBConnection.PASSWORD);
			PreparedStatement kill = other.prepareStatement("kill ?");
			kill.setLong(1, rs.getLong(1));
			kill.execute();
			other.close();
			// The holder must notice the dead connection and open a new one, otherwise the select
			// fails.
			st = db.getStatement();
			assertTrue(st.executeQuery("select 1").next());
			st.close();
		}
	}
}
