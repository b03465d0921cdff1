package lib.ime.config.data.imports;

import com.galnotia.ime.dao.entity.DiyShortCutEntity;

import java.util.List;

/**
 * What an import of a custom phrase file gave: the new phrases and the lines that were not
 * valid, or an error message when the file was refused or could not be read.
 */
public class ImportResult {
    public String errorMessage;
    public List<DiyShortCutEntity> entities;
    public List<String> invalidLines;
}
