/*
 * Checks ids built by joining formater outputs in order: a constant, today's date and a counter
 * that the assertions expect to begin at 105 and grow by 5 per id. Each test registers its own
 * generator name on the shared BtgIdManager.
 */
package cn.syberia.btg.idmanager;

import static org.junit.Assert.assertEquals;

import cn.syberia.btg.idmanager.formater.AutoIncrementFormater;
import cn.syberia.btg.idmanager.formater.ConstantFormater;
import cn.syberia.btg.idmanager.formater.TimestrampFormater;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class BtgIdManagerTest {

    private IdGenerater order(String name) {
        IdGenerater generater = BtgIdManager.me().createGenerater(name);
        generater.addFormater(new ConstantFormater("NO"));
        generater.addFormater(new TimestrampFormater(TimestrampFormater.FORMAT_PATTERN_DATE));
        generater.addFormater(new AutoIncrementFormater(100, 5));
        return generater;
    }

    @Test
    public void joinsFormatersAndRepeatsTheLastId() {
        // The return value is ignored; the generator is fetched again by name through use.
        order("order");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        IdGenerater generater = BtgIdManager.me().use("order");

        assertEquals("NO" + today + "105", generater.next());
        assertEquals("NO" + today + "110", generater.next());
        assertEquals("NO" + today + "110", generater.last());
    }

    @Test(expected = IllegalStateException.class)
    public void unknownGeneraterIsRefused() {
        BtgIdManager.me().use("no-such-generater");
    }

    @Test
    public void rejectedReviewRunsEveryFormaterAgain() {
        IdGenerater generater = order("review");
        generater.setAfterGeneraterReview((formaters, results) -> !results.get(2).equals("105"));

        // "NO" is 2 characters and yyyyMMdd is 8, so substring(10) is the counter; the rejected
        // 105 makes the first id 110.
        assertEquals("110", generater.next().substring(10));
        assertEquals("115", generater.next().substring(10));
    }
}
