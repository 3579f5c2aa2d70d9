/*
 * Loads every parent-child term link once from GeneOntologyService into an in-memory map from
 * child to parents, then answers direct-parent and transitive-ancestor lookups from it.
 * getInstance builds the one shared instance lazily on its first call, so the database is read
 * only then and later callers reuse the same map.
 */
package articlesdata.geneontology.inferred;

import articlesdata.geneontology.GeneOntologyService;
import articlesdata.geneontology.Term2Term;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneOntologyLoader {
    private static GeneOntologyLoader singleton = null;
    /**
     * Keyed by child term id, each value holds the ids of that term's direct parents, taken from
     * getTerm1Id of each link. A term that is never a child has no key.
     */
    private Map<Integer, Set<Integer>> termParents = new HashMap<>();
    
    private GeneOntologyLoader() throws SQLException, ClassNotFoundException {
        GeneOntologyService goService = new GeneOntologyService();
        List<Term2Term> term2TermList = goService.getAllTerm2Term();
        for (Term2Term term2Term : term2TermList) {
            int parentTermId = term2Term.getTerm1Id();
            int childTermId = term2Term.getTerm2Id();
            
            if (!termParents.containsKey(childTermId)) {
                termParents.put(childTermId, new HashSet<>());                
            }
            termParents.get(childTermId).add(parentTermId);
        }
    }
    
    public static GeneOntologyLoader getInstance() throws SQLException, ClassNotFoundException {
        if (singleton == null) {
            singleton = new GeneOntologyLoader();
        }
        
        return singleton;
    }
    
    /**
     * Returns null rather than an empty set for a term with no recorded parents, and the set
     * returned is the live map value.
     */
    public Set<Integer> getParents(int termId) {
        return termParents.get(termId);
    }

    public Set<Integer> getAllAncestors(int termId) {
        Set<Integer> ancestors = new HashSet<>();
        getAllAncestorsHelper(termId, ancestors);
        
        return ancestors;
    }
    
    /**
     * Depth-first walk over parents. If 5 has parent 3 and 3 has parent 1, a call with 5 adds 3,
     * recurses on 3 and adds 1, then stops at 1 because its parents are null. An ancestor reached
     * by several paths is visited again, but the set keeps one copy.
     */
    private void getAllAncestorsHelper(int termId, Set<Integer> ancestors) {
        Set<Integer> parents = getParents(termId);
        
        if (parents == null) {
            return;
        }
        
        ancestors.addAll(parents);
        for (int parent : parents) {
            getAllAncestorsHelper(parent, ancestors);
        }              
    }
}
