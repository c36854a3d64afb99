package almero.connector.solita.util;

import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/**
 * Include and exclude patterns, each matched against the whole value. A null set stands for an
 * absent setting: no include set lets every value in, no exclude set keeps none out.
 */
public final class PatternFilter {

  private static final SimpleLogger log = SimpleLogger.of(PatternFilter.class);

  @Nullable
  private final Set<Pattern> includes;
  @Nullable
  private final Set<Pattern> excludes;

  private PatternFilter(@Nullable Set<Pattern> includes, @Nullable Set<Pattern> excludes) {
    this.includes = includes;
    this.excludes = excludes;
  }

  public static PatternFilter of(@Nullable Set<Pattern> includes, @Nullable Set<Pattern> excludes) {
    return new PatternFilter(includes, excludes);
  }

  public boolean match(TracingContext ctx, String value) {
    boolean included = includes == null || matchesAny(includes, value);
    boolean excluded = excludes != null && matchesAny(excludes, value);
    log.entry("solita_pattern_filter_match")
            .context(ctx)
            .with("value", value)
            .with("included", included)
            .with("excluded", excluded)
            .debug();
    return included && !excluded;
  }

  private static boolean matchesAny(Set<Pattern> patterns, String value) {
    return patterns.stream().anyMatch(p -> p.matcher(value).matches());
  }
}
