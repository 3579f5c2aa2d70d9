/*
 * Scores how closely two ontology terms are related, using information content.
 * calculateSimilarity first finds the disjoint common ancestors from GeneOntologyLoader's ancestor
 * sets. It then fetches the stored TermFrequency rows for those ancestors and for both terms in
 * one query through InferredValuesService, and combines their information content values. The
 * loader is a shared singleton, so the ancestor map is built once per process.
 */
package articlesdata.geneontology.inferred;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SemanticSimilarityCalculator {
    private InferredValuesService inferredValuesService;
    private GeneOntologyLoader geneOntologyLoader;
    
    public SemanticSimilarityCalculator() throws SQLException, ClassNotFoundException {
        inferredValuesService = new InferredValuesService();
        geneOntologyLoader = GeneOntologyLoader.getInstance();
    }

    /**
     * Identical ids score 1, and terms with no shared ancestor score 0, without touching the
     * database. Otherwise the score is 1 / (IC1 + IC2 - 2 * mean IC of the disjoint common
     * ancestors). For example, IC1 = 5, IC2 = 4 and ancestors with IC 2 and 1 give a mean of 1.5
     * and a score of 1 / (9 - 3) ≈ 0.167.
     */
    public double calculateSimilarity(int term1Id, int term2Id) throws SQLException {
        if (term1Id == term2Id) {
            return 1;
        }
        
        Set<Integer> disjointAncestors = getDisjointCommonAncestors(term1Id, term2Id);
        if (disjointAncestors.isEmpty()) {
            return 0;
        }
        
        Map<Integer, TermFrequency> termIdTermFrequency
                = this.getTermFrequency(term1Id, term2Id, disjointAncestors);
        
        double term1InformationContent = termIdTermFrequency.get(term1Id)
                .getInformationContent();
        double term2InformationContent = termIdTermFrequency.get(term2Id)
                .getInformationContent();        
        double totalDCAInformationContent = 0;
        for (int disjointAncestor : disjointAncestors) {
            double infoContent = termIdTermFrequency.get(disjointAncestor)
                    .getInformationContent();
            totalDCAInformationContent += infoContent;
        }        
        double avgDCAInformationContent = totalDCAInformationContent 
                / disjointAncestors.size();
        
        double similarityScore = 1 / (term1InformationContent 
                + term2InformationContent - 2 * avgDCAInformationContent);
        return similarityScore;
    }
    
    /**
     * Queries all ids in one round trip and indexes the returned rows by term id, so callers look
     * each term up by id. An id with no stored row has no entry in the map.
     */
    public Map<Integer, TermFrequency> getTermFrequency(int term1Id, int term2Id, 
            Set<Integer> disjointAncestors) throws SQLException {
        List<Integer> termIds = new ArrayList<>(disjointAncestors);
        termIds.add(term1Id);
        termIds.add(term2Id);
        
        List<TermFrequency> termFrequencies
                = inferredValuesService.getTermFrequencyByTermIdList(termIds);
        
        Map<Integer, TermFrequency> termIdTermFrequency
                = new HashMap<>(termFrequencies.size());
        for (TermFrequency termFrequency : termFrequencies) {
            int termId = termFrequency.getTermId();
            termIdTermFrequency.put(termId, termFrequency);
        }
        
        return termIdTermFrequency;
    }

    /**
     * Intersects the two ancestor sets, then removes every common ancestor that is itself an
     * ancestor of another common ancestor, leaving only the most specific shared terms. For
     * example, common ancestors {1, 3, 4}, where 1 is above both 3 and 4, leave {3, 4}.
     */
    public  Set<Integer> getDisjointCommonAncestors(int term1Id, int term2Id) {
        Set<Integer> term1Ancestors = geneOntologyLoader.getAllAncestors(term1Id);
        Set<Integer> term2Ancestors = geneOntologyLoader.getAllAncestors(term2Id);
        
        Set<Integer> commonAncestors = new HashSet<>(term1Ancestors);
        commonAncestors.retainAll(term2Ancestors);
                
        Set<Integer> disjointAncestors = new HashSet<>(commonAncestors);
        for (int commonAncestorId : commonAncestors) {
            // A term removed earlier is skipped, because its own ancestors are also ancestors of
            // the term that removed it and were removed at the same time.
            if (!disjointAncestors.contains(commonAncestorId)) {
                continue;
            }
            
            Set<Integer> commonAncestorsAncestors
                    = geneOntologyLoader.getAllAncestors(commonAncestorId);
            for (int commonAncestorsAncestor : commonAncestorsAncestors) {
                if (disjointAncestors.contains(commonAncestorsAncestor)) {
                    disjointAncestors.remove(commonAncestorsAncestor);
                }
            }
        }      
        
        return disjointAncestors;
    }
    
    /**
     * Runs the same similarity computation many times on one fixed pair of term ids, and logs any
     * database or driver-loading failure.
     */
    public static void main(String[] args) {
        try {
            SemanticSimilarityCalculator ssc = new SemanticSimilarityCalculator();
            
            for (int i = 0; i < 1000; i++) {
                ssc.calculateSimilarity(1266, 1267);                
            }
        } catch (SQLException ex) {
            Logger.getLogger(SemanticSimilarityCalculator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SemanticSimilarityCalculator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
