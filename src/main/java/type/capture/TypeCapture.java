package type.capture;

import com.google.gson.internal.GsonTypes;
import util.TypeNormalizer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type `T`.
 */
public class TypeCapture<T> {

    /**
     * Returns an instance of this class, such that {@code instance.getType()} would return
     * the canonical form of the given {@link java.lang.reflect.Type}.
     *
     * @param type the runtime representation of `T` as a {@link java.lang.reflect.Type}
     * @return an instance of the TypeCapture class, parameterized by {@code type}
     */
    public static TypeCapture<?> ofType(Type type) {
        // The result is a wildcard capture because the type is only known at runtime.
        return new TypeCapture<>(type);
    }

    /**
     * This method can be used to represent the parameterized-type "T" as a raw type, like so:
     * <pre>
     *     {@code instance = TypeCapture.of(Foo.class);
     *     }
     *</pre>
     *
     * @param type the raw-type that you wish to capture
     * @return an instance of the TypeCapture class, parameterized by {@code type}
     */
    public static <T> TypeCapture<T> of(Class<T> type) {
        return new TypeCapture<>(type);
    }

    /**
     * All three fields are set once in a constructor, so the hash cached in "hash" can never go
     * stale.
     */
    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    /**
     * This no-args constructor should be called when this class is extended. Upon
     * being called, the concrete type supplied by the extending code, for the parameterized
     * type <T>, will be resolved using reflection.
     */
    public TypeCapture() {
        // getClass() yields the runtime subclass, so the type argument must be given by the class
        // that directly extends TypeCapture. Calling this on TypeCapture itself finds Object as
        // the superclass and throws.
        this.type = resolveTypeArgument(getClass());
        this.rawType = (Class<? super T>) (GsonTypes.getRawType(type));
        this.hash = type.hashCode();
    }

    /**
     * Attempts to resolve the parameterized-type of the given runtime class,
     *
     * @param clazz The runtime class, that is a direct subclass of TypeCapture
     * @return an instance of Type that describes the parameterized-type
     * @throws RuntimeException if the given {@code clazz} does not directly extend
     *                          the {@link TypeCapture} class, then the parameterized-type cannot be
     *                          resolved and this method will send an exception.
     */
    public static Type resolveTypeArgument(Class<?> clazz) {
        // Gets the generic superclass of the concrete class at runtime.
        // Concrete classes of TypeCapture would return a ParameterizedType instance.
        Type superType = clazz.getGenericSuperclass();

        // A plain Class here means the subclass supplied no type argument
        if (superType instanceof Class) {
            // Also reached for a raw subclass such as "new TypeCapture() {}".
            throw new RuntimeException("Missing type parameter.");
        }

        // If the above check tests false then the super type is a ParameterizedType instance
        // which implements the {@link java.lang.reflect.Type} interface
        ParameterizedType parameterizedType = ((ParameterizedType) superType);
        // Only the first type argument is used.
        return GsonTypes.canonicalize(parameterizedType.getActualTypeArguments()[0]);
    }

    public TypeCapture(Type type) {
        // Normalizing and then canonicalizing means two captures of the same type built different
        // ways compare equal.
        this.type = GsonTypes.canonicalize(TypeNormalizer.normalize(type));
        this.rawType = (Class<? super T>) (GsonTypes.getRawType(this.type));
        this.hash = this.type.hashCode();
    }

    /**
     * Returns the raw-type used to instantiate the parameterized-type captured
     * by this instance.
     *
     * @return The {@link Class} instance that describes the raw-type {@code T}
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Returns the captured parameterized-type
     *
     * @return A {@link Type} instance that represents the parameterized type {@code T}
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Only the captured type is compared, so two different anonymous subclasses capturing the
        // same type are equal.
        return o instanceof TypeCapture
                && GsonTypes.equals(type, ((TypeCapture<?>) o).type);
    }

    @Override
    public final int hashCode() {
        // Uses the value cached at construction rather than rehashing the type on each call.
        return this.hash;
    }

    @Override
    public final String toString() {
        return GsonTypes.typeToString(type);
    }
}
