package androidx.databinding;

/**
 * The mapper DataBindingUtil creates. It names the app's mapper (cn.dradaria.lorlavio) the way the
 * data binding compiler names a module's mapper: by package, loaded on first lookup.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("cn.dradaria.lorlavio");
    }
}
