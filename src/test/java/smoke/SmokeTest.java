package smoke;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void res() {
    assertEquals("FoodPlus", RuntimeEnvironment.getApplication().getString(com.eldetec.foodplus.R.string.app_name));
    new androidx.appcompat.app.AppCompatActivity();
  }
}
