package androidx.databinding;

/**
 * The binding component interface the data-binding compiler generates for the app. The app declares
 * no binding adapters, so it has no methods.
 */
public interface DataBindingComponent {
}
