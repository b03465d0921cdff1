package androidx.databinding;

/**
 * The interface the data-binding compiler generates in a Gradle build, written by hand here. The app's
 * layouts use no binding adapters that need an instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
