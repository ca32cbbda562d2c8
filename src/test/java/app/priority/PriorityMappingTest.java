package app.priority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clock.Clock;
import app.clock.ElapsedClockFactory;
import app.clock.WallClockFactory;

import com.google.android.datatransport.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PriorityMappingTest {

    @Test
    public void mapsBothWaysAndRejectsUnknownValue() {
        for (Priority priority : new Priority[] {Priority.DEFAULT, Priority.VERY_LOW, Priority.HIGHEST}) {
            assertEquals(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)));
        }
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
        try {
            PriorityMapping.fromValue(3);
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown Priority for value 3", e.getMessage());
            return;
        }
        throw new AssertionError("no error for 3");
    }

    @Test
    public void clockFactoriesGiveWorkingClocks() {
        long before = System.currentTimeMillis();
        assertTrue(((Clock) WallClockFactory.getInstance().get()).now() >= before);
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        assertTrue(((Clock) ElapsedClockFactory.getInstance().get()).now() >= 5000);
    }
}
