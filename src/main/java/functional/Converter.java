package functional;

public interface Converter<I, O> {

    O apply(I i);

}
