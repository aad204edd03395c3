package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name (written by hand: no data-binding compiler runs here):
 * the app's mapper, com.box.imtv.DataBinderMapperImpl, with its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Package-private, as the by-name lookup in this package constructs it.
     */
    DataBinderMapperImpl() {
        addMapper(new com.box.imtv.DataBinderMapperImpl());
    }
}
