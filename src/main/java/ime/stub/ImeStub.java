package ime.stub;

/**
 * Empty class with no fields, constructors or methods declared.
 */
public class ImeStub {
}
