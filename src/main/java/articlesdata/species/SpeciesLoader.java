/*
 * Loads species rows from two tab-separated files: a light file whose first column holds
 * "species:ncbi:<id>" and whose second holds '|'-separated names, and a names dump giving id, name
 * and name type per row. populateSpecies reads both files fully into maps, then walks the ids of
 * the light file, builds a Species for each and inserts it through the SpeciesService created in
 * the constructor. Names come from the dump when it has the id, and otherwise from the light file
 * alone.
 */
package articlesdata.species;

import com.csvreader.CsvReader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Populate the table species from taxdump.
 *
 */
public class SpeciesLoader {

    /**
     * Created once per loader and used for every insert made by populateSpecies.
     */
    private SpeciesService speciesService;
    
    public SpeciesLoader() throws ClassNotFoundException, SQLException
    {
        this.speciesService = new SpeciesService();
    }
    
    /**
     * 
     * @param speciesLightFile - tab separated file of species ids and '|' separated species names.
     * @return Map<Integer, List<String>> species id --> list of species names.
     * @throws IOException
     */
    public Map<Integer, List<String>> getSpeciesIdNames(String speciesLightFile) throws IOException {
        Map<Integer, List<String>> speciesIdNamesMap = new HashMap<>();
        // Captures the digits after the prefix, so "species:ncbi:123" yields 123.
        Pattern speciesIdPattern = Pattern.compile("species:ncbi:(\\d+)");
        CsvReader csvReader = new CsvReader(speciesLightFile, '\t', Charset.forName("UTF-8"));
        while (csvReader.readRecord())
        {
            String[] values = csvReader.getValues();
            Matcher speciesIdMatcher = speciesIdPattern.matcher(values[0]);
            // The result of find() is not checked, so a first column without the prefix makes
            // group(1) throw IllegalStateException and stops the whole load.
            speciesIdMatcher.find();
            int speciesId = Integer.parseInt(speciesIdMatcher.group(1));
            // An id seen on several rows keeps one list, and the names of each row are appended in
            // file order.
            if (!speciesIdNamesMap.containsKey(speciesId)) {
                speciesIdNamesMap.put(speciesId, new LinkedList<>());
            }
            String namesString = values[1];
            // The pipe is escaped because split takes a regex, so "a|b" gives ["a", "b"].
            String[] namesArray = namesString.split("\\|");
            speciesIdNamesMap.get(speciesId).addAll(Arrays.asList(namesArray));
        }
        
        csvReader.close();
        return speciesIdNamesMap;
    }
    
    /**
     * 
     * @param namesDumpFile - the names dump file (species id, name and name type).
     * @return Map<Integer, Map<String, List<String>>> species id --> name type --> names.
     * @throws IOException
     */
    public Map<Integer, Map<String, List<String>>> getSpeciesIdNameTypeName(String namesDumpFile) throws IOException {
        Map<Integer, Map<String, List<String>>> speciesIdNameTypeName = new HashMap<>();
        CsvReader csvReader = new CsvReader(namesDumpFile, '\t', Charset.forName("UTF-8"));
        // With the text qualifier off, quote characters inside names are kept as plain text
        // instead of being read as field quoting.
        csvReader.setUseTextQualifier(false);
        while (csvReader.readRecord())
        {
            String[] values = csvReader.getValues();
            // Only columns 0, 2 and 6 are read, as id, name and name type, and the other columns
            // are ignored; a non-numeric id throws NumberFormatException.
            int speciesId = Integer.parseInt(values[0]);
            String name = values[2];
            String type = values[6];
            if (!speciesIdNameTypeName.containsKey(speciesId)) {
                speciesIdNameTypeName.put(speciesId, new HashMap<>());
            }
            if (!speciesIdNameTypeName.get(speciesId).containsKey(type)) {
                speciesIdNameTypeName.get(speciesId).put(type, new ArrayList<>());
            }
            speciesIdNameTypeName.get(speciesId).get(type).add(name);
        }
        
        csvReader.close();
        return speciesIdNameTypeName;
    }
    
    /**
     * 
     * @param speciesLightFile - species ids and names
     * @param namesDumpFile - species names dump
     * @throws IOException
     * @throws SQLException 
     */
    public void populateSpecies(String speciesLightFile, String namesDumpFile) throws IOException, SQLException {
        Map<Integer, List<String>> speciesIdNamesMap = getSpeciesIdNames(speciesLightFile);
        Map<Integer, Map<String, List<String>>> speciesIdNameTypeName = getSpeciesIdNameTypeName(namesDumpFile);
        
        // Only ids from the light file produce rows, so ids found only in the dump are never
        // inserted.
        for (int speciesId : speciesIdNamesMap.keySet()) {
            Species species = new Species();
            species.setSpeciesId(speciesId);
            if (speciesIdNameTypeName.containsKey(speciesId)) {
                
                Map<String, List<String>> nameTypeName = speciesIdNameTypeName.get(speciesId);
                
                // scientific name.
                List<String> scientificNameList = nameTypeName.containsKey("scientific name")?nameTypeName.get("scientific name"):null;
                // A missing name type gives a null list, which concatenateNames turns into an
                // empty string.
                String scientificName = concatenateNames(scientificNameList);
                
                // common name.
                List<String> commonNameList = nameTypeName.containsKey("common name")?nameTypeName.get("common name"):null;
                String commonName = concatenateNames(commonNameList);
                
                // other names.
                String otherNames = otherNames(nameTypeName);
                
                species.setScientificName(scientificName);
                species.setCommonName(commonName);
                species.setOtherNames(otherNames);
            } else {
                // Fallback case: the first light-file name becomes the scientific name, every name
                // including that first one is joined into other names, and the common name is left
                // empty.
                System.err.println("No names found for id: " + speciesId);
                List<String> names = speciesIdNamesMap.get(speciesId);
                String scientificName = names.get(0);
                String otherNames = concatenateNames(names);
                
                species.setScientificName(scientificName);
                species.setCommonName("");
                species.setOtherNames(otherNames);
            }
            
            
            speciesService.insertSpecies(species);
        }
        
    } 
    
    /**
     * Collects the names of every type except scientific and common, compared ignoring case. The
     * types come from a HashMap, so their order in the result is not fixed.
     */
    private String otherNames(Map<String, List<String>> nameTypeName) {
        List<String> names = new LinkedList<>();
        for (Map.Entry<String, List<String>> nameTypeNameEntry : nameTypeName.entrySet()) {
            String nameType = nameTypeNameEntry.getKey();
            if (!"scientific name".equalsIgnoreCase(nameType) && !"common name".equalsIgnoreCase(nameType)) {
                names.addAll(nameTypeNameEntry.getValue());
            }
        }
        return concatenateNames(names);
    }
    
    /**
     * Joins names with ", " by putting the separator before each name and then dropping the first
     * one: ["a", "b"] builds ", a, b" and returns "a, b". A null or empty list returns "".
     */
    private String concatenateNames(List<String> names) {
        if (names != null && !names.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String name : names) {
                stringBuilder.append(", ").append(name);
            }
            return stringBuilder.substring(", ".length());
        } else {
            return "";
        }
    }
    
    /**
     * args[0] is the light file and args[1] the names dump. The checked exceptions are logged at
     * SEVERE, while a missing argument throws ArrayIndexOutOfBoundsException, which is not caught.
     */
    public static void main (String[] args) {
        try {
            SpeciesLoader loader = new SpeciesLoader();
            loader.populateSpecies(args[0], args[1]);
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(SpeciesLoader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(SpeciesLoader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            java.util.logging.Logger.getLogger(SpeciesLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
