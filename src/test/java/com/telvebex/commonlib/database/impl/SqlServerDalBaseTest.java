/*
 * Tests SqlServerDalBase, which runs SQL on a JDBC connection that the caller opens and closes
 * itself. An in-memory H2 database in SQL Server mode plays the server. Each call takes an
 * optional lambda that receives the statement and sets its parameters. Every result, or every SQL
 * error, comes back in an Rslt.
 */
package com.telvebex.commonlib.database.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvebex.commonlib.model.Rslt;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** H2 in SQL Server mode stands in for SQL Server. */
public class SqlServerDalBaseTest {

    public static class Food {
        public int FoodId;
        public String FoodName;
        public double Price;
    }

    private Connection connection;
    private SqlServerDalBase dal;

    @Before
    public void setUp() throws Exception {
        // DATABASE_TO_UPPER=FALSE keeps the column names as written, so they match the Food field
        // names; the named in-memory database is dropped when tearDown closes its only connection.
        connection = DriverManager.getConnection("jdbc:h2:mem:dal;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE");
        // The second argument is the statement timeout, checked through getQueryTimeout below.
        dal = new SqlServerDalBase(connection, 7);
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    @Test
    public void updatesAndQueriesOnTheCallersConnection() throws Exception {
        Rslt<Boolean> created = dal.execute("CREATE TABLE Food (FoodId INT PRIMARY KEY, FoodName NVARCHAR(40), Price DECIMAL(10,2))");
        assertTrue(created.isDefaultBizSuccess());
        // For JDBC execute, false means the statement produced no result set, as a CREATE does.
        assertFalse(created.getData());

        int[] timeout = {-1};
        Rslt<Integer> inserted = dal.executeUpdate("INSERT INTO Food VALUES (?, ?, ?), (?, ?, ?)", st -> {
            PreparedStatement ps = (PreparedStatement) st;
            // The binder runs before the statement executes, so it sees the timeout that the DAL
            // has already set.
            timeout[0] = ps.getQueryTimeout();
            ps.setInt(1, 1); ps.setString(2, "宫保鸡丁"); ps.setDouble(3, 28.5);
            ps.setInt(4, 2); ps.setString(5, "米饭"); ps.setDouble(6, 2);
        });
        // The data is the affected row count, two for this two-row insert.
        assertEquals(Integer.valueOf(2), inserted.getData());
        assertEquals(7, timeout[0]);

        Rslt<Object> one = dal.queryObject("SELECT * FROM Food WHERE FoodId = ?", st -> ((PreparedStatement) st).setInt(1, 1), Food.class);
        assertTrue(one.isDefaultBizSuccess());
        assertEquals("宫保鸡丁", ((Food) one.getData()).FoodName);
        // The DECIMAL column is read into the double field.
        assertEquals(28.5, ((Food) one.getData()).Price, 0.001);

        Rslt<ArrayList<Object>> rows = dal.queryList("SELECT * FROM Food WHERE Price < ? ORDER BY FoodId", st -> ((PreparedStatement) st).setDouble(1, 100), Food.class);
        assertEquals(2, rows.getData().size());
        assertEquals("米饭", ((Food) rows.getData().get(1)).FoodName);

        // Only FoodId is selected, so the other fields keep their defaults.
        Rslt<ArrayList<Object>> plain = dal.query("SELECT FoodId FROM Food WHERE FoodId = 2", Food.class);
        assertEquals(1, plain.getData().size());
        assertEquals(2, ((Food) plain.getData().get(0)).FoodId);
        assertNull(((Food) plain.getData().get(0)).FoodName);
    }

    @Test
    public void reportsNoRowAndSqlErrorsAsBizErrors() {
        dal.execute("CREATE TABLE Food (FoodId INT)");
        Rslt<Object> none = dal.queryObject("SELECT * FROM Food WHERE FoodId = 9", null, Food.class);
        assertFalse(none.isDefaultBizSuccess());
        // When no row matches, the result is a failure with an empty message rather than a null
        // object.
        assertEquals("", none.getMessage());

        Rslt<Integer> bad = dal.executeUpdate("UPDATE Missing SET x = 1", null);
        assertFalse(bad.isDefaultBizSuccess());
        // The SQL error text, which names the table, becomes the message.
        assertTrue(bad.getMessage().contains("Missing"));

        Rslt<ArrayList<Object>> badQuery = dal.query("SELECT * FROM Missing", Food.class);
        assertFalse(badQuery.isDefaultBizSuccess());

        Rslt<Boolean> badExecute = dal.execute("DROP TABLE Missing");
        assertFalse(badExecute.isDefaultBizSuccess());
        // A failed execute still carries false as data.
        assertFalse(badExecute.getData());
    }
}
