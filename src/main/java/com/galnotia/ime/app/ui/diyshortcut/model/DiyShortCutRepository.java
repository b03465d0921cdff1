/*
 * Loads custom phrase entries from the skin's phrase file, and parses and validates a text file
 * picked by the user for import. Both readers split each line on tabs into content, key and sort,
 * in that order. The import path first reads the saved entries. That way, entries already on disk,
 * or repeated within the same file, are returned only once.
 */
package com.galnotia.ime.app.ui.diyshortcut.model;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import base.ui.common.utils.DrawableUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.RegexUtils;
import lib.ime.config.data.imports.ImportResult;
import skin.SkinManager;

import com.galnotia.ime.app.base.repository.ApiRepository;
import com.galnotia.ime.app.common.state.State;
import com.galnotia.ime.dao.entity.DiyShortCutEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DiyShortCutRepository extends ApiRepository {
    public DiyShortCutRepository(MutableLiveData<State> loadState) {
        super();
    }

    /**
     * Parses every line of SkinManager.customPhrasePath into entities, in file order. An absent or
     * empty read gives an empty list.
     */
    public List<DiyShortCutEntity> getDiyShortCutEntityList() {
        List<DiyShortCutEntity> list = new ArrayList<>();

        List<String> lines = FileIOUtils.readFile2List(FileUtils.getFileByPath(SkinManager.customPhrasePath), 0, Integer.MAX_VALUE, null);
        if (lines != null && lines.size() > 0) {
            for (String line : lines) {
                // Lines starting with # are header or comment lines and are never turned into
                // entries.
                if (line.startsWith("#")) {
                    continue;
                }
                // String.split drops trailing empty strings. So a saved line such as "你好\tnh\t1\t"
                // still yields exactly 3 fields, and lines with any other count are skipped.
                String[] fields = line.split("\t");
                if (fields.length == 3) {
                    // On disk the order is content, key, sort. The constructor takes the key
                    // first, so fields[1] is passed before fields[0].
                    DiyShortCutEntity entity = new DiyShortCutEntity(fields[1], fields[0], Integer.parseInt(fields[2]));
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Returns an ImportResult. On success, entities holds the new entries and invalidLines holds
     * the rejected raw lines. If the file is too long or parsing throws, only errorMessage is set.
     */
    public ImportResult getDiyShortCutEntityListFromLocal(Uri uri) {
        List<DiyShortCutEntity> list = getDiyShortCutEntityList();
        ImportResult importResult = new ImportResult();

        List<DiyShortCutEntity> entities = new ArrayList<>();
        List<String> invalidLines = new ArrayList<>();

        List<String> lines = FileIOUtils.readFile2List(DrawableUtils.getPathFromUri(uri), 0, Integer.MAX_VALUE, null);
        // The limit counts every raw line, blank ones included. For example, 501 lines fail the
        // whole import, while 500 go on to parsing.
        if (lines != null && lines.size() > 500) {
            importResult.errorMessage = "导入失败 条数需小于500条";
            return importResult;
        }
        // Seeding the set with the saved entries means a HashSet lookup, using DiyShortCutEntity's
        // equality, filters out both existing phrases and duplicates within the file.
        HashSet<DiyShortCutEntity> set = new HashSet<>();
        for (DiyShortCutEntity item : list) {
            set.add(item);
        }
        try {
            if (lines != null && lines.size() > 0) {
                for (String line : lines) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    String[] fields = line.split("\t");
                    // Lines without exactly three fields are dropped silently and are not reported
                    // in invalidLines.
                    if (fields.length != 3) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(fields[0])) {
                        // over-long texts are skipped without being counted as invalid
                        if (fields[0].length() >= 1000) {
                            continue;
                        }
                        // The key must be lowercase a to z only, and the sort a positive integer
                        // with no leading zero. For example, "nh" with "3" is accepted, while
                        // "Nh", "03" or "0" make the line invalid.
                        if (RegexUtils.isMatch("^[a-z]+$", fields[1]) //
                                && RegexUtils.isMatch("^[1-9]\\d*$", fields[2])) {
                            DiyShortCutEntity entity = new DiyShortCutEntity(fields[1], fields[0], Integer.parseInt(fields[2]));
                            // A duplicate is still a valid line, so it is skipped without being
                            // listed as invalid.
                            if (!set.contains(entity)) {
                                set.add(entity);
                                entities.add(entity);
                            }
                            continue;
                        }
                    }
                    // This line is reached when the content field is empty, or when the key or
                    // sort fails its pattern.
                    invalidLines.add(line);
                }
            }
            importResult.invalidLines = invalidLines;
            importResult.entities = entities;
            return importResult;
        } catch (Exception e) {
            // For example, a sort that matches the pattern but is too large for an int makes
            // Integer.parseInt throw. The whole import then reports this error, and nothing parsed
            // so far is returned.
            importResult.errorMessage = "导入失败";
        }

        return importResult;
    }
}
