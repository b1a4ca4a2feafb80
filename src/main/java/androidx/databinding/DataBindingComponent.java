package androidx.databinding;

/**
 * The app's binding component, as the data binding compiler writes it. The layouts declare no
 * binding adapters that need an instance, so it has no getters.
 */
public interface DataBindingComponent {
}
