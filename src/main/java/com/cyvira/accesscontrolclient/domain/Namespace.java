package com.cyvira.accesscontrolclient.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.cyvira.common.util.LazyInitializer;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An immutable representation of a namespace as a list of strings.
 * <p>
 * A namespace's string representation is hierarchical. Each element in the namespace's string representation is enclosed
 * in the separator.
 * <p>
 * Use {@link #ROOT} for the root namespace.
 * 
 */
@JsonDeserialize(using = NamespaceDeserializer.class)
@JsonSerialize(using = ToStringSerializer.class)
public class Namespace implements Iterable<String>, Serializable, Authorizable {

    /**
     * The string and segment caches are transient and therefore not serialized; readResolve
     * rebuilds an instance so they are not left null after deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The character used to separate namespace elements in the namespace's string representation.
     */
    public static final String SEPARATOR = "|";

    /**
     * The byte separator ({@value SEPARATOR}) in encoded from.
     */
    public static final byte SEPARATOR_BYTE = SEPARATOR.getBytes(StandardCharsets.UTF_8)[0];

    private final ArrayList<String> namespaceParts;

    /**
     * Caches the string form, which equals and hashCode use on every call. The root renders as
     * "|", and ["A","B C"] renders as "|A|B+C|".
     */
    private final transient LazyInitializer<String> toStringResult = new LazyInitializer<String>() {
        @Override
        protected String initialize() {
            if (namespaceParts.isEmpty()) {
                return SEPARATOR;
            }
            return namespaceParts.stream()
                    .map(NamespaceEncoder::encode)
                    .collect(Collectors.joining(SEPARATOR, SEPARATOR, SEPARATOR));
        }
    };

    private final transient LazyInitializer<IntBuffer> getSegmentsResult = new LazyInitializer<IntBuffer>() {
        @Override
        protected IntBuffer initialize() {
            // The empty root entry contributes a leading "|" segment, so every namespace begins
            // with the root's segment and prefixes line up.
            byte[] allBytes =
                    Stream.concat(Stream.of(""), namespaceParts.stream()) // Start with the root
                            .map(NamespaceEncoder::encode)
                            .map(p -> p + SEPARATOR) // add the separator
                            .map(p -> p.getBytes(StandardCharsets.UTF_8)) // convert to UTF-8 bytes
                            .map(bytes -> {
                                // Pad each segment with zero bytes to a 4 byte boundary so that segments
                                // can be compared as 4-byte integers.
                                int desiredLen = bytes.length + 3 & ~3;
                                if (bytes.length < desiredLen) {
                                    return Arrays.copyOf(bytes, desiredLen);
                                }
                                return bytes;
                            })
                            .<byte[]>reduce(ArrayUtils.EMPTY_BYTE_ARRAY, (a, b) -> ArrayUtils.addAll(a, b));

            IntBuffer segments = ByteBuffer.wrap(allBytes).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
            assert segments.order() == ByteOrder.BIG_ENDIAN;
            assert segments.limit() > 0;
            // Read-only, so callers cannot change the shared cached bytes.
            return segments.asReadOnlyBuffer();
        }
    };

    static {
        // SEPARATOR_BYTE and the segment padding assume a separator of exactly one byte.
        assert (SEPARATOR.getBytes(StandardCharsets.UTF_8).length == 1);
    }

    /**
     * Declared after the static initializers that the instance fields need, so ROOT is built with
     * SEPARATOR_BYTE already set.
     */
    public static final Namespace ROOT = new Namespace();

    /**
     * Returns a fresh instance so the transient lazy caches are initialized instead of null.
     */
    private Object readResolve() throws ObjectStreamException {
        return new Namespace(this);
    }

    private Namespace() {
        this(new ArrayList<String>());
    }

    /**
     * Constructs a namespace representing the given list of elements.
     * 
     * @param namespaceParts the elements that make up the namespace.
     */
    public Namespace(List<String> namespaceParts) {
        // Copies the list defensively, so later changes by the caller do not alter this namespace.
        this.namespaceParts = new ArrayList<String>(namespaceParts);
    }

    /**
     * Constructs a namespace representing the given list of elements.
     * 
     * @param namespaceParts the elements that make up the namespace.
     */
    public Namespace(String... namespaceParts) {
        this(Arrays.asList(namespaceParts));
    }

    /**
     * Constructs a namespace concatenating the given baseNamespace and namespaceParts.
     * 
     * @param baseNamespace the baseNamespace to prepend to the constructed namespace
     * @param relativeParts the parts of the namespace to add to the baseNameSpace.
     */
    public Namespace(Namespace baseNamespace, List<String> relativeParts) {
        this.namespaceParts = new ArrayList<>(baseNamespace.namespaceParts);
        this.namespaceParts.addAll(relativeParts);
    }

    /**
     * Constructs a namespace concatenating the given baseNamespace and namespaceParts.
     * 
     * @param baseNamespace the baseNamespace to prepend to the constructed namespace
     * @param relativeParts the parts of the namespace to add to the baseNameSpace.
     */
    public Namespace(Namespace baseNamespace, String... relativeParts) {
        this(baseNamespace, Arrays.asList(relativeParts));
    }

    /**
     * Constructs a namespace by concatenating the {@code baseNamespace} and {@code relativeNamespace}.
     * 
     * @param baseNamespace     the baseNamespace to prepend to the constructed namespace
     * @param relativeNamespace the namespace to add to the end of the baseNamespace.
     */
    public Namespace(Namespace baseNamespace, Namespace relativeNamespace) {
        this(baseNamespace, relativeNamespace.namespaceParts);
    }

    /**
     * Construct a clone of the given namespace.
     * 
     * @param namespace the namespace to clone
     */
    public Namespace(Namespace namespace) {
        // Shares the part list instead of copying it; this is harmless only because the list is
        // never mutated after construction.
        this.namespaceParts = namespace.namespaceParts;
    }

    /**
     * Constructs a namespace for the given string.
     * 
     * @param namespaceString the string representation to construct the namespace for. Must not be null or empty.
     * @return the namespace represented by the given string.
     */
    public static Namespace fromString(String namespaceString) {

        // @formatter:off
        Validate.isTrue(StringUtils.isNotBlank(namespaceString),
                "Cannot construct a namespace with a null or empty value.");

        // A string without both leading and trailing "|" is rejected, for example "A|B|". A lone
        // "|" passes both checks and parses to the root.
        Validate.isTrue(namespaceString.startsWith(SEPARATOR),
                "Namespace must start with the separator");

        Validate.isTrue(namespaceString.endsWith(SEPARATOR),
                "Namespace must end with the separator");

        // @formatter:on

        return new Namespace(parse(namespaceString));
    }

    /**
     * Turns only IllegalArgumentException into false. Validate on blank input also throws
     * IllegalArgumentException, so null returns false.
     */
    public static boolean isValid(String namespaceString) {
        try {
            fromString(namespaceString);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return toStringResult.get();
    }

    /**
     * Fetches a view on the namespace as a read-only array of {@link int}s, enabling efficient comparisons of
     * this namespace with other namespaces' segments.
     * <p>
     * Namespace parts and their separators are represented as UTF-8 bytes and all namespace parts are padded with
     * zero bytes to ensure that they are aligned to a 4 byte boundary.
     * <p>
     * The view's {@code ByteOrder} is {@link ByteOrder#BIG_ENDIAN BIG_EDIAN}, which means that that for any two
     * given segments, {@code a} and {@code b}, {@code (a < b)} if and only if {@code (a.toString() <
     * b.toString())}.
     *
     * @return an {@link IntBuffer} containing this namespace's segments.
     *
     * @see IntBuffer
     */
    public IntBuffer getSegments() {
        // slice gives each caller its own position and limit over the shared read-only data.
        return getSegmentsResult.get().slice();
    }

    /**
     * Returns the parent namespace for this namespace.
     * 
     * @return the parent namespace for this namespace.
     */
    public Namespace getParent() {
        // Root throws; a single part returns the shared ROOT; otherwise a new namespace is built
        // without the last part.
        switch (namespaceParts.size()) {
            case 0:
                throw new IllegalArgumentException("Root namespace has no parent.");
            case 1:
                return Namespace.ROOT;
            default:
                return new Namespace(this.namespaceParts.subList(0, this.namespaceParts.size() - 1));
        }
    }

    /**
     * Returns the last element of the namespace.
     * For example, <tt>TOP | LEVEL</tt> returns "LEVEL"
     * 
     * @return the last element of the namespace.
     */
    public String leaf() {
        // Throws IndexOutOfBoundsException on the root namespace.
        return this.namespaceParts.get(this.namespaceParts.size() - 1);
    }

    /**
     * Returns the number of elements in the namespace.
     * <p>
     * For example, <tt>|</tt> returns 0 and <tt>|TOP|</tt> returns 1 and <tt>|TOP|SUB|NAMESPACE|</tt> returns 3.
     * 
     * @return the number of elements in the namespace.
     */
    public int size() {
        return this.namespaceParts.size();
    }

    /**
     * Return an iterator over the elements of the namespace.
     *
     * @return a namespace element iterator.
     */
    @Override
    public Iterator<String> iterator() {
        return this.namespaceParts.iterator();
    }

    /**
     * Returns true if this namespace is an ancestor of the given namespace.
     * 
     * @param other the namespace to check
     * @return true if this namespace is an ancestor of the given namespace.
     */
    public boolean isAncestorOf(Namespace other) {
        // A namespace counts as its own ancestor, and ROOT is an ancestor of every namespace. A
        // null argument returns false.
        if (!this.getClass().isInstance(other)) {
            return false;
        }

        Iterator<String> otherIt = other.iterator();
        Iterator<String> thisIt = this.iterator();

        while (thisIt.hasNext()) {
            if (!otherIt.hasNext()) {
                return false;
            }
            if (!otherIt.next().equals(thisIt.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return namespaces from the root to this segment's parent namespace. Returns an empty list if the
     *         namespace does not have any parents.
     */
    public List<Namespace> getParents() {
        // The recursion runs once per level, so ["A","B"] gives [ROOT, |A|].
        if (this.namespaceParts.isEmpty()) {
            return new ArrayList<>();
        }

        Namespace parent = this.getParent();
        List<Namespace> parents = parent.getParents();
        parents.add(parent);

        return parents;
    }

    /**
     * Is the namespace the root namespace.
     * 
     * @return {@code true} if the namespace is the root namespace, else {@code false}
     */
    public boolean isRoot() {
        return namespaceParts.isEmpty();
    }

    private static ArrayList<String> parse(String namespaceString) {

        // Checked first because stripping both ends of "|" would otherwise fail on the substring.
        if (namespaceString.equals(SEPARATOR)) {
            return new ArrayList<>();
        }

        String tmp = namespaceString.substring(1, namespaceString.length() - 1); // remove prefix and postfix from
                                                                                 // namespace

        String[] elements = tmp.split("\\" + SEPARATOR); // Splits the namespace split omitting separators

        return new ArrayList<String>(Arrays.asList(NamespaceDecoder.decode(elements)));
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (getClass() != other.getClass()) {
            return false;
        }

        Namespace namespace = (Namespace) other;
        // Equality is by the encoded string, so two namespaces whose parts encode the same way are
        // equal.
        return new EqualsBuilder().append(this.toString(), namespace.toString()).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, keeping the two consistent.
        return new HashCodeBuilder(17, 43).append(this.toString()).hashCode();
    }

    @Override
    public Namespace getNamespace() {
        return this;
    }
}
