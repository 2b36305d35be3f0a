package androidx.databinding;

/**
 * The component interface the binding compiler would generate. The app declares no
 * BindingAdapter instance methods, so it has no members.
 */
public interface DataBindingComponent {
}
