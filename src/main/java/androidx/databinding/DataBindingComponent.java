package androidx.databinding;

/**
 * The binding component type that DataBindingUtil passes on. The data-binding compiler, which
 * does not run in this build, would generate it; the app's layouts need no binding adapters.
 */
public interface DataBindingComponent {
}
