package ime.stub;

/**
 * The app-update check's answer: where the new package is, its version name, and whether it is a
 * patch to merge rather than a whole package.
 */
public class ImeStub {
    public String downloadUrl;
    public String appVersionName;
    public boolean isPatch;
}
