/*
 * Empty class with no fields or methods.
 */
package ime.stub.detail;

public class ImeStubDetail {
}
