/*
 * Replacement for the app's bridge to the Rime input-method engine (in the app a native library behind these
 * statics). Each member hands on to Debian's librime 1.8 (package librime1) through JNA. The app's schemas come
 * from assets/rime, which SkinManager copies into the shared data folder; wubi86, wubi_pinyin and stroke are read
 * from Debian's prebuilt data in /usr/share/rime-data/build (rime-data-wubi, rime-data-stroke).
 */
package com.rime;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.StringArray;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Rime {

    /** librime's C API, as in Debian's rime_api.h 1.8.5 */
    interface Lib extends Library {
        Lib LIB = Native.load("rime", Lib.class, Collections.singletonMap(Library.OPTION_STRING_ENCODING, "UTF-8"));
        void RimeSetup(Traits t);
        void RimeInitialize(Traits t);
        void RimeFinalize();
        boolean RimeStartMaintenance(boolean fullCheck);
        boolean RimeIsMaintenancing();
        void RimeJoinMaintenanceThread();
        boolean RimeSyncUserData();
        boolean RimeRunTask(String task);
        String RimeGetSyncDir();
        String RimeGetUserId();
        NativeLong RimeCreateSession();
        boolean RimeFindSession(NativeLong s);
        boolean RimeDestroySession(NativeLong s);
        void RimeCleanupAllSessions();
        boolean RimeSelectSchema(NativeLong s, String schemaId);
        boolean RimeProcessKey(NativeLong s, int keycode, int mask);
        void RimeClearComposition(NativeLong s);
        boolean RimeGetCommit(NativeLong s, Commit c);
        boolean RimeFreeCommit(Commit c);
        boolean RimeGetContext(NativeLong s, Context c);
        boolean RimeFreeContext(Context c);
        void RimeSetOption(NativeLong s, String option, boolean value);
        boolean RimeGetOption(NativeLong s, String option);
        boolean RimeCandidateListFromIndex(NativeLong s, CandidateIterator it, int index);
        boolean RimeCandidateListNext(CandidateIterator it);
        void RimeCandidateListEnd(CandidateIterator it);
        boolean RimeSchemaOpen(String schemaId, Config c);
        boolean RimeUserConfigOpen(String configId, Config c);
        boolean RimeConfigClose(Config c);
        boolean RimeConfigGetInt(Config c, String key, IntByReference value);
        boolean RimeConfigSetInt(Config c, String key, int value);
        String RimeConfigGetCString(Config c, String key);
        Pointer RimeFindModule(String name);
        Pointer rime_get_api();
    }

    @Structure.FieldOrder({"data_size", "shared_data_dir", "user_data_dir", "distribution_name", "distribution_code_name",
            "distribution_version", "app_name", "modules", "min_log_level", "log_dir", "prebuilt_data_dir", "staging_dir"})
    public static class Traits extends Structure {
        public int data_size;
        public String shared_data_dir, user_data_dir, distribution_name, distribution_code_name, distribution_version;
        public Pointer app_name, modules;
        public int min_log_level;
        public String log_dir, prebuilt_data_dir, staging_dir;
        public Traits() { data_size = size() - 4; }
    }

    @Structure.FieldOrder({"length", "cursor_pos", "sel_start", "sel_end", "preedit"})
    public static class Composition extends Structure {
        public int length, cursor_pos, sel_start, sel_end;
        public String preedit;
    }

    @Structure.FieldOrder({"page_size", "page_no", "is_last_page", "highlighted_candidate_index", "num_candidates",
            "candidates", "select_keys"})
    public static class Menu extends Structure {
        public int page_size, page_no, is_last_page, highlighted_candidate_index, num_candidates;
        public Pointer candidates;
        public String select_keys;
    }

    // No auto-write on the structs librime fills: JNA would swap librime's char* for its own copies, which
    // librime then frees (a double free).
    @Structure.FieldOrder({"data_size", "composition", "menu", "commit_text_preview", "select_labels"})
    public static class Context extends Structure {
        public int data_size;
        public Composition composition;
        public Menu menu;
        public String commit_text_preview;
        public Pointer select_labels;
        public Context() { data_size = size() - 4; write(); setAutoWrite(false); }
    }

    @Structure.FieldOrder({"data_size", "text"})
    public static class Commit extends Structure {
        public int data_size;
        public String text;
        public Commit() { data_size = size() - 4; write(); setAutoWrite(false); }
    }

    @Structure.FieldOrder({"ptr", "index", "text", "comment", "reserved"})
    public static class CandidateIterator extends Structure {
        public Pointer ptr;
        public int index;
        public Pointer text, comment, reserved;
        public CandidateIterator() { write(); setAutoWrite(false); }
    }

    @Structure.FieldOrder({"ptr"})
    public static class Config extends Structure {
        public Pointer ptr;
    }

    public static class RimeComposition {
        private final String text;
        RimeComposition(String text) { this.text = text; }
        public String getText() { return text; }
    }

    public static class RimeCandidate {
        public String text;
        public String comment;
        public int type;   // librime's C API gives no candidate type: 0
    }

    public static class RimeSegment {
        private final int start, end;
        RimeSegment(int start, int end) { this.start = start; this.end = end; }
        public int getStart() { return start; }
        public int getEnd() { return end; }
    }

    public static class RimeConfigItems {
        public int sync_minutes;
    }

    public static RimeConfigItems cfgInitValues = new RimeConfigItems();
    public static RimeConfigItems cfgModifiedValues = new RimeConfigItems();

    private static final Lib LIB = Lib.LIB;
    /** Debian's compiled schemas and tables (rime-data-*), used where the shared folder has none */
    private static final String PREBUILT = "/usr/share/rime-data/build";
    /** RimeSetup runs once per process (a second one aborts it in glog); a system property outlives each
     *  Robolectric sandbox's copy of this class and keeps the app name glog holds on to. */
    private static final String SETUP_KEY = "com.rime.Rime.setup";
    private static final int DELETE = 0xffff, UP = 0xff52, DOWN = 0xff54;
    // slots of RimeApi (rime_get_api()) for calls that 1.8.5 does not export
    private static final int GET_INPUT = 70, GET_CARET_POS = 71, SELECT_CANDIDATE = 72, SET_CARET_POS = 74;
    private static final int LEVERS_IMPORT_USER_DICT = 31;

    private static Traits traits;
    private static boolean running;
    private static NativeLong session = new NativeLong(0);
    private static String schemaId;
    private static final Map<String, Boolean> options = new HashMap<>();
    private static final StringBuilder commit = new StringBuilder();
    private static RimeSegment segment = new RimeSegment(0, 0);
    private static int candidatePage;

    // ---- engine and deployment

    public static synchronized void deployer_initialize(String sharedDir, String userDir) {
        new File(userDir).mkdirs();
        traits = new Traits();
        traits.shared_data_dir = sharedDir;
        traits.user_data_dir = userDir;
        if (new File(PREBUILT).isDirectory()) traits.prebuilt_data_dir = PREBUILT;
        traits.min_log_level = 2;
        traits.log_dir = "";
        traits.modules = new StringArray(new String[]{"default", "deployer"});   // deployer: the sync tasks
        if (System.getProperties().get(SETUP_KEY) == null) {
            Memory appName = new Memory(5);
            appName.setString(0, "rime", "UTF-8");
            System.getProperties().put(SETUP_KEY, appName);
            traits.app_name = appName;
            LIB.RimeSetup(traits);
            traits.app_name = null;
            // librime's own static destructors crash at exit while it still runs
            Runtime.getRuntime().addShutdownHook(new Thread(LIB::RimeFinalize));
        }
        // librime may still run for an earlier sandbox of this process, or with other folders
        LIB.RimeFinalize();
        running = false;
        get();
    }

    public static synchronized void start_maintenance(boolean fullCheck) {
        get();
        LIB.RimeStartMaintenance(fullCheck);
    }

    public static synchronized boolean is_maintenance_mode() {
        return running && LIB.RimeIsMaintenancing();
    }

    public static synchronized void join_maintenance_thread() {
        if (running) LIB.RimeJoinMaintenanceThread();
    }

    /** Starts librime (again after destroy()) once the data folders are known. */
    public static synchronized void get() {
        if (!running && traits != null) {
            LIB.RimeInitialize(traits);
            running = true;
        }
    }

    public static synchronized void destroy() {
        if (!running) return;
        LIB.RimeFinalize();
        running = false;
        session = new NativeLong(0);
    }

    /** The typing session, created (after any deployment) on first use and after librime dropped it. */
    private static NativeLong sid() {
        get();
        if (!running) return session;
        if (session.longValue() != 0 && LIB.RimeFindSession(session)) return session;
        LIB.RimeJoinMaintenanceThread();
        session = LIB.RimeCreateSession();
        if (schemaId != null) LIB.RimeSelectSchema(session, schemaId);
        for (Map.Entry<String, Boolean> e : options.entrySet()) LIB.RimeSetOption(session, e.getKey(), e.getValue());
        return session;
    }

    private static Function api(int slot) {
        return Function.getFunction(LIB.rime_get_api().getPointer((long) slot * Native.POINTER_SIZE),
                Function.C_CONVENTION, "UTF-8");
    }

    // ---- schema and options

    public static synchronized boolean selectSchemaById(String id) {
        schemaId = id;
        return LIB.RimeSelectSchema(sid(), id);
    }

    public static synchronized void setOption(String option, boolean value) {
        options.put(option, value);
        LIB.RimeSetOption(sid(), option, value);
    }

    public static synchronized boolean getOption(String option) {
        return LIB.RimeGetOption(sid(), option);
    }

    public static boolean isAsciiMode() {
        return getOption("ascii_mode");
    }

    // ---- keys

    /** X11 keysym of a key name: one character stands for itself, other names ("BackSpace", "Space",
     *  "Return") come from librime's key table; 0 for "" or an unknown name. */
    public static int get_keycode_by_name(String name) {
        if (name == null || name.isEmpty()) return 0;
        if (name.codePointCount(0, name.length()) == 1) return keysym(name.codePointAt(0));
        Function byName = NativeLibrary.getInstance("rime").getFunction("_Z20RimeGetKeycodeByNamePKc");
        for (String n : new String[]{name, name.toLowerCase()}) {
            int code = byName.invokeInt(new Object[]{n});
            if (code != 0xffffff) return code;
        }
        return 0;
    }

    private static int keysym(int codePoint) {
        return codePoint < 0x100 ? codePoint : 0x1000000 | codePoint;
    }

    /** {keysym, modifier mask}; false when librime does not take the key, e.g. BackSpace, Space or Return
     *  with no input, so the app sends the real key. */
    public static synchronized boolean onKey(int[] keyCodes) {
        if (keyCodes[0] == 0) return false;
        return LIB.RimeProcessKey(sid(), keyCodes[0], keyCodes.length > 1 ? keyCodes[1] : 0);
    }

    /** The line (next-word prediction) key: librime has no prediction, so nothing happens. */
    public static boolean onKeyWithVoidKeyCode(int[] keyCodes) {
        return false;
    }

    public static synchronized boolean onText(String text) {
        boolean taken = false;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1))
            taken |= LIB.RimeProcessKey(sid(), keysym(text.codePointAt(i)), 0);
        return taken;
    }

    public static boolean isInA_ZCode(int keysym) {
        return keysym >= 'a' && keysym <= 'z' || keysym >= 'A' && keysym <= 'Z';
    }

    public static boolean isIn1_9Code(int keysym) {
        return keysym >= '1' && keysym <= '9';
    }

    // ---- commit: librime hands a commit out once, so it is kept here until getCommitText() takes it

    private static void takeCommit() {
        Commit c = new Commit();
        if (LIB.RimeGetCommit(sid(), c)) {
            if (c.text != null) commit.append(c.text);
            LIB.RimeFreeCommit(c);
        }
    }

    public static synchronized boolean getCommit() {
        takeCommit();
        return commit.length() > 0;
    }

    public static synchronized String getCommitText() {
        takeCommit();
        String text = commit.toString();
        commit.setLength(0);
        return text;
    }

    // ---- composition

    public static synchronized boolean isComposing() {
        return !get_input().isEmpty();
    }

    /** Prediction ("line") results are not made by librime. */
    public static boolean isInLineStatus() {
        return false;
    }

    public static synchronized String getCompositionText() {
        Context c = new Context();
        if (!LIB.RimeGetContext(sid(), c)) return "";
        String preedit = c.composition.preedit;
        LIB.RimeFreeContext(c);
        return preedit == null ? "" : preedit;
    }

    public static RimeComposition getComposition() {
        return new RimeComposition(getCompositionText());
    }

    public static synchronized String get_input() {
        String input = running ? api(GET_INPUT).invokeString(new Object[]{sid()}, false) : null;
        return input == null ? "" : input;
    }

    public static String RimeGetInput() {
        return get_input();
    }

    public static synchronized void clearComposition() {
        LIB.RimeClearComposition(sid());
        commit.setLength(0);
    }

    public static synchronized int RimeGetCaretPos() {
        return running ? ((NativeLong) api(GET_CARET_POS).invoke(NativeLong.class, new Object[]{sid()})).intValue() : 0;
    }

    public static synchronized void RimeSetCaretPos(int caretPos) {
        if (running) api(SET_CARET_POS).invoke(Void.class, new Object[]{sid(), new NativeLong(caretPos)});
    }

    public static void set_caret_pos(int caretPos) {
        RimeSetCaretPos(caretPos);
    }

    /** Where the part of the raw input still being converted begins: the chosen candidates' input lies before
     *  it. librime shows that part last in the preedit, from sel_start, with spaces between syllables. */
    private static int convertingStart() {
        String input = get_input();
        Context c = new Context();
        if (input.isEmpty() || !LIB.RimeGetContext(sid(), c)) return 0;
        byte[] preedit = c.composition.preedit == null ? new byte[0] : c.composition.preedit.getBytes(StandardCharsets.UTF_8);
        int selStart = Math.max(0, Math.min(c.composition.sel_start, preedit.length));
        LIB.RimeFreeContext(c);
        String tail = new String(preedit, selStart, preedit.length - selStart, StandardCharsets.UTF_8)
                .replace(" ", "").replace("\u2038", "");
        return Math.max(0, input.length() - tail.length());
    }

    /** The start of the input not yet read: past the chosen candidates, and on 9 keys (digits in the input)
     *  also past the pinyin picked for the leading digits (updateReadingRange). */
    public static synchronized int getReadingCursorPos() {
        String input = get_input();
        int pos = convertingStart();
        if (input.matches(".*[0-9].*"))
            while (pos < input.length() && (Character.isLetter(input.charAt(pos)) || input.charAt(pos) == '\'')) pos++;
        return pos;
    }

    /** 0 when idle; 1 while nothing is chosen; 2 once candidates are chosen: the chosen part, then the rest. */
    public static synchronized int get_segment_count() {
        if (get_input().isEmpty()) return 0;
        return convertingStart() == 0 ? 1 : 2;
    }

    public static synchronized boolean getRimeSegment(int index) {
        int count = get_segment_count(), start = convertingStart();
        boolean exists = index >= 0 && index < count;
        segment = !exists ? new RimeSegment(0, 0)
                : index == count - 1 ? new RimeSegment(start, get_input().length()) : new RimeSegment(0, start);
        return exists;
    }

    public static synchronized RimeSegment getRimeSegment() {
        return segment;
    }

    /** Replaces input [start, end) with text (9 keys: the digits of a syllable by its pinyin), keeping what is
     *  chosen before it. */
    public static synchronized void updateReadingRange(int start, int end, String text) {
        NativeLong s = sid();
        if (start < 0 || start > end || end > get_input().length()) return;
        RimeSetCaretPos(start);
        for (int i = start; i < end; i++) LIB.RimeProcessKey(s, DELETE, 0);
        for (char ch : text.toCharArray()) LIB.RimeProcessKey(s, ch, 0);
        RimeSetCaretPos(get_input().length());
    }

    // ---- candidates

    private static int pageSize() {
        Context c = new Context();
        if (!LIB.RimeGetContext(sid(), c)) return 5;
        int size = c.menu.page_size;
        LIB.RimeFreeContext(c);
        return size > 0 ? size : 5;
    }

    /** up to count candidates from index on (count < 0: all) */
    private static List<RimeCandidate> candidates(NativeLong s, int index, int count) {
        List<RimeCandidate> list = new ArrayList<>();
        CandidateIterator it = new CandidateIterator();
        if (!LIB.RimeCandidateListFromIndex(s, it, index)) return list;
        while (list.size() != count && LIB.RimeCandidateListNext(it)) {
            it.read();
            RimeCandidate c = new RimeCandidate();
            c.text = it.text.getString(0, "UTF-8");
            c.comment = it.comment == null ? "" : it.comment.getString(0, "UTF-8");
            list.add(c);
        }
        LIB.RimeCandidateListEnd(it);
        return list;
    }

    public static synchronized RimeCandidate[] getCandidates() {
        return candidates(sid(), 0, -1).toArray(new RimeCandidate[0]);
    }

    public static synchronized List<RimeCandidate> getCandidatesNew(int page) {
        candidatePage = page;
        int size = pageSize();
        return candidates(sid(), page * size, size);
    }

    /** whether a page follows the one last asked for */
    public static synchronized boolean hasRight() {
        return !candidates(sid(), (candidatePage + 1) * pageSize(), 1).isEmpty();
    }

    /** Chooses candidate index of the whole list; librime commits when it consumes the whole input. */
    public static synchronized boolean selectCandidateAllIndex(int index) {
        return running && select(sid(), index);
    }

    private static boolean select(NativeLong s, int index) {
        return api(SELECT_CANDIDATE).invokeInt(new Object[]{s, new NativeLong(index)}) != 0;
    }

    private static int highlighted() {
        Context c = new Context();
        if (!LIB.RimeGetContext(sid(), c)) return -1;
        int index = c.menu.page_no * c.menu.page_size + c.menu.highlighted_candidate_index;
        LIB.RimeFreeContext(c);
        return index;
    }

    /** Moves librime's highlight (what Space chooses) to candidate index, with the Up and Down keys. */
    public static synchronized void updateSelectedIndex(int index) {
        for (int now = highlighted(), before = -1; now >= 0 && now != index && now != before; before = now, now = highlighted())
            LIB.RimeProcessKey(sid(), now < index ? DOWN : UP, 0);
    }

    // ---- answers made by a second session

    /** a session of its own with schema and input typed in; 0 when librime is not running */
    private static NativeLong scratch(String schema, String input) {
        sid();
        if (!running) return new NativeLong(0);
        NativeLong s = LIB.RimeCreateSession();
        if (schema != null) LIB.RimeSelectSchema(s, schema);
        for (char ch : input.toCharArray()) LIB.RimeProcessKey(s, ch, 0);
        return s;
    }

    /** Pinyin spellings for 9-key input, comma-separated: the first syllables of the t9_pinyin candidates
     *  (their comments spell them), best first. */
    public static synchronized String get_t9_rcmd_pylist(String digits) {
        NativeLong s = scratch("t9_pinyin", digits);
        Set<String> spellings = new LinkedHashSet<>();
        for (RimeCandidate c : candidates(s, 0, 100))
            if (!c.comment.trim().isEmpty()) spellings.add(c.comment.trim().split(" ")[0]);
        if (s.longValue() != 0) LIB.RimeDestroySession(s);
        return String.join(",", spellings);
    }

    /** Stands for the cloud lookup, whose server can't be had: librime's best sentence for the whole input, then
     *  its best whole-input word past the first page (a cloud offers what the bar does not show), as
     *  "word1|word2"; "_cloud_dead" when there is none. */
    public static synchronized String get_cloud_result(String input) {
        NativeLong s = scratch(schemaId, input);
        List<String> words = new ArrayList<>();
        for (int i = 0, before = -1; i < 50 && words.size() < 2 && s.longValue() != 0; i++) {
            if (i > 0) LIB.RimeProcessKey(s, DOWN, 0);
            Context c = new Context();
            if (!LIB.RimeGetContext(s, c)) break;
            Menu m = c.menu;
            int at = m.page_no * m.page_size + m.highlighted_candidate_index;
            // what librime would commit now: the highlighted candidate alone only if it covers the whole input
            String word = at != before && m.highlighted_candidate_index < m.num_candidates ? m.candidates.getPointer(
                    3L * m.highlighted_candidate_index * Native.POINTER_SIZE).getString(0, "UTF-8") : null;
            if (word != null && word.equals(c.commit_text_preview) && (i == 0 || m.page_no > 0) && !words.contains(word))
                words.add(word);
            LIB.RimeFreeContext(c);
            if (word == null) break;
            before = at;
        }
        if (s.longValue() != 0) LIB.RimeDestroySession(s);
        return words.isEmpty() ? "_cloud_dead" : String.join("|", words);
    }

    // ---- user config (user.yaml in the user folder)

    public static synchronized int usercfg_get_int(String configId, String key) {
        get();
        Config c = new Config();
        IntByReference value = new IntByReference();
        if (!running || !LIB.RimeUserConfigOpen(configId, c)) return 0;
        LIB.RimeConfigGetInt(c, key, value);
        LIB.RimeConfigClose(c);
        return value.getValue();
    }

    public static synchronized boolean usercfg_set_int(String configId, String key, int value) {
        get();
        Config c = new Config();
        if (!running || !LIB.RimeUserConfigOpen(configId, c)) return false;
        boolean done = LIB.RimeConfigSetInt(c, key, value);
        LIB.RimeConfigClose(c);
        return done;
    }

    public static void get_config_init_values(RimeConfigItems items) {
        items.sync_minutes = usercfg_get_int("user", "sync/sync_minutes");
    }

    /** true: the modified values start as the loaded ones; false: the saved modified values become the loaded. */
    public static void CloneModifiedItems(boolean fromInit) {
        if (fromInit) cfgModifiedValues.sync_minutes = cfgInitValues.sync_minutes;
        else cfgInitValues.sync_minutes = cfgModifiedValues.sync_minutes;
    }

    /** Writes the modified values to the user config; false when nothing changed. */
    public static boolean save_config_values(RimeConfigItems init, RimeConfigItems modified) {
        return init.sync_minutes != modified.sync_minutes && usercfg_set_int("user", "sync/sync_minutes", modified.sync_minutes);
    }

    // ---- user data: librime's sync folder (<user>/sync/<installation id>) stands for the sync server

    /** 1: librime backs up the user's config files to the sync folder; 0: the customizations are restored from it. */
    public static synchronized boolean sync_user_config(String name, String token, int upload) {
        get();
        if (!running) return false;
        if (upload == 1) return LIB.RimeRunTask("backup_config_files");
        File[] backups = new File(LIB.RimeGetSyncDir(), LIB.RimeGetUserId()).listFiles((d, n) -> n.endsWith(".custom.yaml"));
        try {
            for (File f : backups == null ? new File[0] : backups)
                Files.copy(f.toPath(), new File(traits.user_data_dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /** librime's user data sync: every user dictionary is merged with the sync folder's snapshots. */
    public static synchronized boolean sync_user_dict(String schema, String token) {
        get();
        if (!running || !LIB.RimeSyncUserData()) return false;
        LIB.RimeJoinMaintenanceThread();
        return true;
    }

    /** the user dictionary a schema writes to */
    private static String userDict(String schema) {
        Config c = new Config();
        if (!LIB.RimeSchemaOpen(schema, c)) return null;
        String dict = LIB.RimeConfigGetCString(c, "translator/user_dict");
        if (dict == null) dict = LIB.RimeConfigGetCString(c, "translator/dictionary");
        LIB.RimeConfigClose(c);
        return dict;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File child : files) delete(child);
        f.delete();
    }

    /** Deletes the schema's user dictionary and its sync snapshot (sessions are closed so librime lets go). */
    public static synchronized boolean clear_user_dict(String schema) {
        get();
        String dict = running ? userDict(schema) : null;
        if (dict == null) return false;
        LIB.RimeCleanupAllSessions();
        delete(new File(traits.user_data_dir, dict + ".userdb"));
        delete(new File(new File(LIB.RimeGetSyncDir(), LIB.RimeGetUserId()), dict + ".userdb.txt"));
        return true;
    }

    /** Imports lines "word<TAB>code[<TAB>weight]" (code: syllables split by spaces) into the schema's user
     *  dictionary through librime's levers; the number of entries taken, -1 on failure. */
    public static synchronized int import_word_list(String schema, String text) {
        get();
        String dict = running ? userDict(schema) : null;
        Pointer levers = running ? LIB.RimeFindModule("levers") : null;
        if (dict == null || levers == null) return -1;
        LIB.RimeCleanupAllSessions();
        File file = new File(traits.user_data_dir, dict + ".import.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return -1;
        }
        Pointer api = Function.getFunction(levers.getPointer(4L * Native.POINTER_SIZE)).invokePointer(new Object[0]);
        int count = Function.getFunction(api.getPointer((long) LEVERS_IMPORT_USER_DICT * Native.POINTER_SIZE), Function.C_CONVENTION, "UTF-8")
                .invokeInt(new Object[]{dict, file.getPath()});
        file.delete();
        return count;
    }
}
