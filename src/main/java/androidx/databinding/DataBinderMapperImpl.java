package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil loads. The mana mapper brings in common's, remi's and the
 * base adapters' mappers through its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new org.velnovik.sinarai.mana.DataBinderMapperImpl());
  }
}
