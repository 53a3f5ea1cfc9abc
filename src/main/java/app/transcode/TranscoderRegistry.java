/*
 * Keeps transcoders registered for a pair of classes (decoded and target) and finds one for a
 * requested conversion. A lookup first returns the shared identity transcoder when the decoded
 * class already is the target type. Otherwise it scans registrations in insertion order, so the
 * earliest matching entry wins. Every method synchronizes on the registry, so registering and
 * looking up never interleave.
 */
package app.transcode;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> Transcoder<Z, R> getTranscoder(Class<Z> decodedClass, Class<R> transcodedClass) {
        // No conversion needed when the decoded class already fits the target class.
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            return (Transcoder<Z, R>) IdentityTranscoder.getInstance();
        }
        // Matching uses assignability, not equality, so an entry for a supertype can serve a
        // request for its subtype.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(decodedClass, transcodedClass)) {
                return (Transcoder<Z, R>) entry.transcoder;
            }
        }
        // An unmatched pair throws instead of returning null.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + decodedClass + "" + transcodedClass);
    }

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> List<Class<R>> getTranscoderClasses(Class<Z> decodedClass, Class<R> transcodedClass) {
        List<Class<R>> result = new ArrayList<>();
        // The requested class is added once per matching entry, so two matching registrations give
        // two equal elements. An empty list means no conversion exists.
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            result.add(transcodedClass);
            return result;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(decodedClass, transcodedClass)) {
                result.add(transcodedClass);
            }
        }

        return result;
    }

    /**
     * Register a transcoder that converts the given decoded class into the given transcode class
     *
     * @param decodedClass   The decoded class
     * @param transcodedClass The transcode class
     * @param transcoder     The transcoder which converts between the classes
     */
    public synchronized <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass, Transcoder<Z, R> transcoder) {
        // Duplicates are kept. A later entry for the same pair is shadowed in getTranscoder by the
        // earlier one.
        transcoders.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> decodedClass;
        public final Class<R> resourceClass;
        public final Transcoder<Z, R> transcoder;

        public TranscoderEntry(Class<Z> decodedClass, Class<R> resourceClass, Transcoder<Z, R> transcoder) {
            this.decodedClass = decodedClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> decodedClass, Class<?> resourceClass) {
            // The entry's decoded class must accept the requested one, and the requested target
            // must accept the entry's output. For example, an entry for Object to byte[] matches a
            // request from String to byte[].
            return this.decodedClass.isAssignableFrom(decodedClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
