/*
 * Loads a concept-to-names dictionary from two files and all diseases from the database, then
 * joins them on concept id. It writes one tab-separated line for each disease id and name pair to
 * an output file. The map keyed by concept id, built by DiseaseService, links the dictionary's
 * concept ids to database disease ids, so both sources must be loaded before writing. IO, SQL and
 * driver errors are logged rather than rethrown.
 */
package articlesdata.disease;

import diseasetagger.dictionary.Dictionary;
import diseasetagger.dictionary.DictionaryLoader;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DiseaseDictionaryLoader {
    private final static Logger LOGGER =
            Logger.getLogger(DiseaseDictionaryLoader.class);

    /**
     * Writes each key of the map on its own line in the key set's iteration order; the name sets
     * are not used, and write failures are only logged.
     */
    public static void listConcepts(Map<String, Set<String>> conceptIdNames, String fileToWrite) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileToWrite));
            for (String conceptId:conceptIdNames.keySet()) {
                writer.write(conceptId);
                writer.newLine();
            }
            writer.close();
        } catch (IOException ex) {
            LOGGER.error(null, ex);
        }
    }

    /** Writes the names of the diseases for every concept to file */
    public static void listDiseaseNames(Map<String, Set<String>> conceptIdNames,
                                        Map<String, Disease> conceptIdDisease, String fileToWrite) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileToWrite));
            // Every dictionary concept needs a matching disease in conceptIdDisease, or the lookup
            // yields null and the next call throws an uncaught NullPointerException.
            for (String conceptId:conceptIdNames.keySet()) {
                Disease disease = conceptIdDisease.get(conceptId);
                int diseaseId = disease.getDiseaseId();

                Set<String> names = conceptIdNames.get(conceptId);
                for (String name:names) {
                    // Writes one line per name; for example, disease id 12 with names A and B
                    // writes "12\tA" and then "12\tB".
                    writer.write(diseaseId + "\t" + name);
                    writer.newLine();
                }

            }
            writer.close();
        } catch (IOException ex) {
            LOGGER.error(null, ex);
        }
    }

    public static void main(String[] args) {
        String dictionaryFile = "/Users/researcher/Documents/data/disease_tagger/umls_individual_disease.mwt";
        String conceptGroupFile = "/Users/researcher/Documents/data/disease_tagger/synonyms.txt";

        try {
            DiseaseService diseaseService = new DiseaseService();

            Dictionary dictionary = DictionaryLoader.load(dictionaryFile, conceptGroupFile, true);
            Map<String, Set<String>> conceptIdNames = dictionary.getConceptIdNameMap(); // Concept ids for UMLS disease
            List<Disease> diseases = diseaseService.getDiseaseList();
            // Keyed by concept id so each dictionary concept can be looked up; if two diseases
            // share a concept id, the later one in the list wins.
            Map<String, Disease> conceptIdDisease = DiseaseService.getConceptIdDiseaseMap(diseases);
            listDiseaseNames(conceptIdNames, conceptIdDisease, "/Users/researcher/Documents/data/disease_tagger/disease_names.txt");
        } catch (ClassNotFoundException ex) {
            LOGGER.error(null, ex);
        } catch (SQLException ex) {
            LOGGER.error(null, ex);
        } catch (IOException ex) {
            LOGGER.error(null, ex);
        }
    }
}
