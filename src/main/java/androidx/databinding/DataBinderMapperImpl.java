package androidx.databinding;

/**
 * The mapper DataBindingUtil creates. It names the app's mapper (cn.dradaria.lorlavio) the way the
 * data binding compiler names a module's mapper: by package, loaded on first lookup. That mapper
 * brings in the base adapters' mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("cn.dradaria.lorlavio");
    }
}
