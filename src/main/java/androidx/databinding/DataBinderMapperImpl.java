package androidx.databinding;

/**
 * Normally generated: DataBindingUtil instantiates this class by name. It merges the app's mapper
 * (which brings in the base adapters mapper as its dependency).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixberix.birthday.videomaker.DataBinderMapperImpl());
    }
}
