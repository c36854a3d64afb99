/*
 * Opens one CSV file and returns its rows as a sequential, ordered stream of univocity records,
 * which are parsed lazily as the stream is consumed. The path check and the opening of the reader
 * both happen inside stream() before it returns. So a missing or unreadable file throws a
 * CsvStreamerException before any stream exists. The tracing context only tags the log entry.
 */
package almero.connector.solita.util;

import com.univocity.parsers.common.record.Record;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/**
 * Reads a CSV file as a lazy stream of records. With a header row, the header names are in each
 * record's metadata. An empty cell reads as null.
 */
public final class CsvStreamer {

  private static final SimpleLogger log = SimpleLogger.of(CsvStreamer.class);

  private final TracingContext ctx;

  private CsvStreamer(TracingContext ctx) {
    this.ctx = ctx;
  }

  public static CsvStreamer of(TracingContext ctx) {
    return new CsvStreamer(ctx);
  }

  public Stream<Record> stream(Path path, Charset charset, boolean header, String separator) {
    log.entry("solita_csv_streamer_open")
            .context(ctx)
            .with("path", path)
            .with("header", header)
            .with("separator", separator)
            .info();
    // The null test comes first because Files.isRegularFile would fail on a null path. A directory
    // or an absent file is reported the same way as a missing one.
    if (path == null || !Files.isRegularFile(path)) {
      throw new CsvStreamerException("CSV file not found: " + path);
    }
    Reader reader;
    try {
      // The charset is applied here, so the parser only ever sees decoded characters.
      reader = Files.newBufferedReader(path, charset);
    } catch (IOException e) {
      throw new CsvStreamerException("CSV file not readable: " + path, e);
    }
    CsvParserSettings settings = new CsvParserSettings();
    // With header extraction on, the first row becomes the column names rather than a record. With
    // it off, every row, the first included, is a record.
    settings.setHeaderExtractionEnabled(header);
    settings.getFormat().setDelimiter(separator);
    CsvParser parser = new CsvParser(settings);
    // The spliterator has an unknown size and is not parallel, so records come one at a time in
    // file order. Closing the returned stream, for example with try-with-resources, runs
    // stopParsing through onClose.
    return StreamSupport.stream(
            Spliterators.spliteratorUnknownSize(parser.iterateRecords(reader).iterator(), Spliterator.ORDERED), false)
            .onClose(parser::stopParsing);
  }
}
