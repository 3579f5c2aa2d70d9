/*
 * Counts, for each ontology term, how many gene products are annotated to it either directly or
 * through a descendant, then stores each count with its probability and information content.
 * calculate must run before write, because calculate fills termFrequencyMap and numGeneProducts
 * and write turns them into TermFrequency rows inserted in one batch through
 * InferredValuesService. Gene products are handled in slices of 10000, and each slice's
 * associations are fetched with a single query.
 */
package articlesdata.geneontology.inferred;

import articlesdata.geneontology.Association;
import articlesdata.geneontology.GeneOntologyService;
import articlesdata.geneontology.GeneProduct;

import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class TermFrequencyCalculator {
    private static final Logger LOGGER
            = Logger.getLogger(TermFrequencyCalculator.class);
    
    private GeneOntologyService goService;
    private InferredValuesService inferredValuesService;
    /**
     * Maps a term id to the number of gene products whose annotations reach that term; each gene
     * product adds at most 1 per term. The map is sized for about 35000 terms up front.
     */
    private Map<Integer, Integer> termFrequencyMap;
    /**
     * Denominator for the probabilities. calculate sets it to the total number of gene products,
     * including those with no associations.
     */
    private int numGeneProducts;
    
    public TermFrequencyCalculator() throws SQLException, ClassNotFoundException {
        goService = new GeneOntologyService(); 
        inferredValuesService = new InferredValuesService();
        termFrequencyMap = new HashMap<>(35000);
        numGeneProducts = 0;
    }
    
    public void calculate() throws SQLException, ClassNotFoundException {
        GeneOntologyLoader goLoader = GeneOntologyLoader.getInstance();        
        List<GeneProduct> geneProductList = goService.getAllGeneProduct();
        numGeneProducts = geneProductList.size();
        // Lists.partition returns consecutive views of at most 10000 items each; for example,
        // 25000 products give slices of 10000, 10000 and 5000.
        List<List<GeneProduct>> geneProductListSplits
                = Lists.partition(geneProductList, 10000);
        
        int splitNo = 0;
        for (List<GeneProduct> geneProductListSplit : geneProductListSplits) {
            LOGGER.info("Split num: " + splitNo);
            splitNo++;
            
            Map<Integer, List<Association>> geneProductIdAssociations 
                    = getGeneProductIdAssociations(geneProductListSplit);
            
            for (GeneProduct geneProduct : geneProductListSplit) {
                int geneProductId = geneProduct.getGeneProductId();
                List<Association> associations
                        = geneProductIdAssociations.get(geneProductId);

                // A set, so a term reached from several annotations, or both directly and as an
                // ancestor, counts once for this gene product.
                Set<Integer> associatedTermIds = new HashSet<>();
                for (Association association : associations) {
                    int termId = association.getTermId();
                    associatedTermIds.add(termId);

                    Set<Integer> termIds = goLoader.getAllAncestors(termId);
                    associatedTermIds.addAll(termIds);
                }            

                for (int associatedTermId : associatedTermIds) {
                    if (!termFrequencyMap.containsKey(associatedTermId)) {
                        termFrequencyMap.put(associatedTermId, 1);
                    }
                    else {
                        int currentFrequency
                                = termFrequencyMap.get(associatedTermId);
                        termFrequencyMap.put(associatedTermId, currentFrequency + 1);
                    }
                }
            }    
        }
    }
    
    /**
     * Retrieve the associations of multiple gene products at one time.
     */
    public Map<Integer, List<Association>> getGeneProductIdAssociations(
            List<GeneProduct> geneProducts) throws SQLException {
        // Every requested id gets an empty list first, so a product with no associations maps to
        // an empty list rather than null, and calculate can loop over it directly.
        Map<Integer, List<Association>> geneProductIdAssociations 
                = new HashMap<>(geneProducts.size());
        List<Integer> geneProductIds = new LinkedList<>();
        for (GeneProduct geneProduct : geneProducts) {
            int geneProductId = geneProduct.getGeneProductId();
            geneProductIds.add(geneProductId);
            geneProductIdAssociations.put(
                    geneProductId, new LinkedList<>());
        }
        
        List<Association> associations = goService
                .getAssociationListByGeneProductIdList(geneProductIds);
        LOGGER.info("Num associations: " + associations.size());
        for (Association association : associations) {
            int associationGeneProductId = association.getGeneProductId();
            // Relies on each returned association belonging to one of the requested ids; the
            // pre-filled map is what keeps this get from returning null.
            geneProductIdAssociations.get(associationGeneProductId).add(association);
        }
        
        return geneProductIdAssociations;
    }
    
    public void write() throws SQLException {
        List<TermFrequency> termFrequencyList = new LinkedList<>();
        
        for (Map.Entry<Integer, Integer> termFrequencyEntry
                : termFrequencyMap.entrySet()) {
            TermFrequency termFrequency = new TermFrequency();
            int termId = termFrequencyEntry.getKey();
            int frequency = termFrequencyEntry.getValue();
            // Adding 0.0 forces floating-point division; for example, a frequency of 25 out of 100
            // gene products gives 0.25.
            double probability = (0.0 + frequency) / numGeneProducts;
            // Computes information content in bits by change of base: a probability of 0.25 gives
            // -log2(0.25) = 2, and a term present on every gene product gives 0.
            double informationContent = -( Math.log(probability) / Math.log(2.0) );
            termFrequency.setTermId(termId);
            termFrequency.setFrequency(frequency);
            termFrequency.setProbability(probability);
            termFrequency.setInformationContent(informationContent);
            
            termFrequencyList.add(termFrequency);
        }
        
        inferredValuesService.insertTermFrequencyList(termFrequencyList);
    }
    
    /**
     * Runs the two steps in the required order, counting first and then writing, and logs any
     * database or driver-loading failure.
     */
    public static void main(String[] args) {
        try {
            TermFrequencyCalculator tfc = new TermFrequencyCalculator();
            tfc.calculate();
            tfc.write();
        } catch (SQLException ex) {
            LOGGER.error(null, ex);
        } catch (ClassNotFoundException ex) {
            LOGGER.error(null, ex);
        } 
    }
}
