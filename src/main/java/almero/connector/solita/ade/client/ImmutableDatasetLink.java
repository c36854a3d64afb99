package almero.connector.solita.ade.client;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ParametersAreNonnullByDefault
@Generated(
    from = "DatasetLink",
    generator = "Immutables"
)
@SuppressFBWarnings
@Immutable
public final class ImmutableDatasetLink implements DatasetLink {
  @NotNull
  private final DatasetRef reference;
  @NotNull
  private final DatasetType type;
  private final @Nullable String connectionCode;

  private ImmutableDatasetLink(
      DatasetRef reference,
      DatasetType type,
      @Nullable String connectionCode) {
    this.reference = reference;
    this.type = type;
    this.connectionCode = connectionCode;
  }

  /**
   * @return The value of the {@code reference} attribute
   */
  @Override
  @NotNull
  public DatasetRef getReference() {
    return reference;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @Override
  @NotNull
  public DatasetType getType() {
    return type;
  }

  /**
   * @return The value of the {@code connectionCode} attribute
   */
  @Override
  public @Nullable String getConnectionCode() {
    return connectionCode;
  }

  /**
   * Copy the current immutable object with a value for the {@link DatasetLink#getReference() reference} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for reference
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableDatasetLink withReference(DatasetRef value) {
    if (this.reference == value) return this;
    DatasetRef newValue = Objects.requireNonNull(value, "reference");
    return new ImmutableDatasetLink(newValue, this.type, this.connectionCode);
  }

  /**
   * Copy the current immutable object with a value for the {@link DatasetLink#getType() type} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableDatasetLink withType(DatasetType value) {
    DatasetType newValue = Objects.requireNonNull(value, "type");
    if (this.type == newValue) return this;
    return new ImmutableDatasetLink(this.reference, newValue, this.connectionCode);
  }

  /**
   * Copy the current immutable object with a value for the {@link DatasetLink#getConnectionCode() connectionCode} attribute.
   * An equality check is used on attribute value to prevent copying of the same value by returning {@code this}.
   * @param value A new value for connectionCode
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableDatasetLink withConnectionCode(@Nullable String value) {
    if (Objects.equals(this.connectionCode, value)) return this;
    return new ImmutableDatasetLink(this.reference, this.type, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableDatasetLink} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@javax.annotation.Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableDatasetLink
        && equalTo(0, (ImmutableDatasetLink) another);
  }

  private boolean equalTo(int synthetic, ImmutableDatasetLink another) {
    return reference.equals(another.reference)
        && type.equals(another.type)
        && Objects.equals(connectionCode, another.connectionCode);
  }

  /**
   * Computes a hash code from attributes: {@code reference}, {@code type}, {@code connectionCode}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + reference.hashCode();
    h += (h << 5) + type.hashCode();
    h += (h << 5) + Objects.hashCode(connectionCode);
    return h;
  }

  /**
   * Prints the immutable value {@code DatasetLink} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "DatasetLink{"
        + "reference=" + reference
        + ", type=" + type
        + ", connectionCode=" + connectionCode
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link DatasetLink} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable DatasetLink instance
   */
  public static ImmutableDatasetLink copyOf(DatasetLink instance) {
    if (instance instanceof ImmutableDatasetLink) {
      return (ImmutableDatasetLink) instance;
    }
    return ImmutableDatasetLink.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableDatasetLink ImmutableDatasetLink}.
   * <pre>
   * ImmutableDatasetLink.builder()
   *    .reference(almero.connector.solita.ade.client.DatasetRef) // required {@link DatasetLink#getReference() reference}
   *    .type(almero.connector.solita.ade.client.DatasetType) // required {@link DatasetLink#getType() type}
   *    .connectionCode(String | null) // nullable {@link DatasetLink#getConnectionCode() connectionCode}
   *    .build();
   * </pre>
   * @return A new ImmutableDatasetLink builder
   */
  public static ImmutableDatasetLink.Builder builder() {
    return new ImmutableDatasetLink.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableDatasetLink ImmutableDatasetLink}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(
      from = "DatasetLink",
      generator = "Immutables"
  )
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_REFERENCE = 0x1L;
    private static final long INIT_BIT_TYPE = 0x2L;
    private long initBits = 0x3L;

    @javax.annotation.Nullable
    private DatasetRef reference;
    @javax.annotation.Nullable
    private DatasetType type;
    @javax.annotation.Nullable
    private String connectionCode;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code DatasetLink} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(DatasetLink instance) {
      Objects.requireNonNull(instance, "instance");
      reference(instance.getReference());
      type(instance.getType());
      @Nullable String connectionCodeValue = instance.getConnectionCode();
      if (connectionCodeValue != null) {
        connectionCode(connectionCodeValue);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link DatasetLink#getReference() reference} attribute.
     * @param reference The value for reference 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder reference(DatasetRef reference) {
      this.reference = Objects.requireNonNull(reference, "reference");
      initBits &= ~INIT_BIT_REFERENCE;
      return this;
    }

    /**
     * Initializes the value for the {@link DatasetLink#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(DatasetType type) {
      this.type = Objects.requireNonNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link DatasetLink#getConnectionCode() connectionCode} attribute.
     * @param connectionCode The value for connectionCode (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder connectionCode(@Nullable String connectionCode) {
      this.connectionCode = connectionCode;
      return this;
    }

    /**
     * Builds a new {@link ImmutableDatasetLink ImmutableDatasetLink}.
     * @return An immutable instance of DatasetLink
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableDatasetLink build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableDatasetLink(reference, type, connectionCode);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_REFERENCE) != 0) attributes.add("reference");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build DatasetLink, some of required attributes are not set " + attributes;
    }
  }
}
