package app.priority;

import android.util.SparseArray;

import d.b.a.a.d_2;

import java.util.EnumMap;
import java.util.Iterator;

public final class PriorityMapping {
  /**
   * Declared before the static block so both maps exist when it fills them.
   */
  private static SparseArray<d_2> valueToPriority = new SparseArray<>();
  private static EnumMap<d_2, Integer> priorityToValue = new EnumMap<>(d_2.class);

  public PriorityMapping() {
  }

  /**
   * Throws for any priority left out of the static table.
   */
  public static int toValue(d_2 priority) {
    Integer value = priorityToValue.get(priority);
    if (value == null) {
      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    } else {
      return value;
    }
  }

  /**
   * Any value other than 0, 1 or 2 throws, e.g. 3.
   */
  public static d_2 fromValue(int value) {
    d_2 priority = valueToPriority.get(value);
    if (priority == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    } else {
      return priority;
    }
  }

  static {
    priorityToValue.put(d_2.DEFAULT, 0);
    priorityToValue.put(d_2.VERY_LOW, 1);
    priorityToValue.put(d_2.HIGHEST, 2);
    // Builds the reverse map from the forward one. Values must stay distinct, or a later priority
    // replaces an earlier one.
    Iterator<d_2> iterator = priorityToValue.keySet().iterator();

    while(iterator.hasNext()) {
      d_2 priority = iterator.next();
      valueToPriority.append(priorityToValue.get(priority), priority);
    }

  }
}
