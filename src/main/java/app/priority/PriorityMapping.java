/*
 * Maps Priority constants to fixed integers and back, using two static tables filled once when the
 * class loads. The static block fills the enum map first and derives the reverse sparse array from
 * it, so the two directions stay consistent.
 */
package app.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.EnumMap;
import java.util.Iterator;

public final class PriorityMapping {
  private static SparseArray<Priority> valueToPriority = new SparseArray<>();
  private static EnumMap<Priority, Integer> priorityToValue = new EnumMap<>(Priority.class);

  public PriorityMapping() {
  }

  public static int toValue(Priority priority) {
    Integer value = priorityToValue.get(priority);
    if (value == null) {
      // Reached for a Priority with no entry, including null, since the map holds only three
      // constants.
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    } else {
      return value;
    }
  }

  public static Priority fromValue(int value) {
    Priority priority = valueToPriority.get(value);
    if (priority == null) {
      // For example fromValue(3) lands here; only 0, 1 and 2 are mapped.
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    } else {
      return priority;
    }
  }

  static {
    priorityToValue.put(Priority.DEFAULT, 0);
    priorityToValue.put(Priority.VERY_LOW, 1);
    priorityToValue.put(Priority.HIGHEST, 2);
    Iterator<Priority> iterator = priorityToValue.keySet().iterator();

    while(iterator.hasNext()) {
      Priority priority = iterator.next();
      valueToPriority.append(priorityToValue.get(priority), priority);
    }

  }
}
