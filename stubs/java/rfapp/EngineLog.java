package rfapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the engine stand-in (stubs/native/rfapp.c): keeps one line for each call the engine
 * received, name first, then its arguments.
 */
public final class EngineLog {

  private static final List<String> LINES = new ArrayList<>();

  private EngineLog() {
  }

  public static synchronized void record(String line) {
    LINES.add(line);
  }

  public static synchronized List<String> lines() {
    return new ArrayList<>(LINES);
  }

  public static synchronized void clear() {
    LINES.clear();
  }
}
