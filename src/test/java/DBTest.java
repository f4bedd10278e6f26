/*
 * Integration tests for a chained query builder running against a live database. Before each test,
 * the student_master and student_password_map tables are emptied. Each test then seeds rows,
 * builds a statement by calling select, where, groupBy or orderBy on the shared db field, and runs
 * it with access. The helpers turn the first column of each result row into strings, so expected
 * values are compared in order. A further helper captures standard output so tests can check what
 * code prints instead of throws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import Core.Database.DB;
import Core.Database.Database;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs every job of DB against the MariaDB that .ci/run starts and setup.sql prepares.
public class DBTest {
  /**
   * Column present in both tables, used as the seed key, filter and sort column.
   */
  private static final String ROLL = "mca_university_roll_no";
  private DB db;

  @Before
  public void emptyTables() throws SQLException {
    // Config is set again before every test because some tests switch it to a port or a wrong
    // password.
    Database.config("localhost", "dbuser", "YOUR_DB_PASSWORD", "project_database");
    db = new DB(true);
    for(String table : new String[]{"student_master", "student_password_map"}){
      // Delete mode is chosen before the table is named; with no where call, access clears the
      // whole table.
      db.delete();
      db.selectTable(table);
      db.access();
    }
  }

  @After
  public void close() throws SQLException {
    // Each test gets a fresh DB from emptyTables, so that connection is closed here.
    db.close();
  }

  /**
   * Writes one student_master row and then one password row per password, each run by its own
   * access. For example, add("R2", "b", "c") writes three rows, and add("R1") writes only the
   * master row.
   */
  private void add(String roll, String... passwords) throws SQLException {
    db.insert("student_master", Map.of(ROLL, roll));
    db.access();
    for(String password : passwords){
      db.insert("student_password_map", Map.of(ROLL, roll, "password", password));
      db.access();
    }
  }

  /**
   * Only column 1 is read; an empty result gives an empty list.
   */
  private static List<String> rows(ResultSet rs) throws SQLException {
    List<String> out = new ArrayList<>();
    while(rs.next()){
      out.add(rs.getString(1));
    }
    return out;
  }

  // Roll numbers of student_password_map that the given calls keep, in order.
  private List<String> rolls(Consumer<DB> calls) throws SQLException {
    db.select("student_password_map", new String[]{ROLL});
    // The lambda adds its clauses after select and before orderBy, so ordering always comes last.
    calls.accept(db);
    db.orderBy(new String[]{ROLL});
    return rows(db.access());
  }

  interface Job { void run() throws Exception; }

  private static String printed(Job job) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush makes sure every print reaches buf; finally restores System.out even when the job
    // throws.
    System.setOut(new PrintStream(buf, true));
    try{
      job.run();
    }
    finally{
      System.setOut(old);
    }
    return buf.toString();
  }

  @Test
  public void configWithPortConnectsAndCloses() throws SQLException {
    Database.config("localhost", "dbuser", "YOUR_DB_PASSWORD", "project_database", "3306");
    DB other = new DB(true);
    assertEquals(List.of("1"), rows(other.access("SELECT 1")));
    other.close();
    // Once closed, the DB refuses further queries with an SQLException.
    assertThrows(SQLException.class, () -> other.access("SELECT 1"));
  }

  @Test
  public void wrongPasswordPrintsErrorWithoutThrowing() throws Exception {
    Database.config("localhost", "dbuser", "wrong", "project_database");
    // A bad login is reported on standard output rather than thrown from the constructor.
    assertTrue(printed(() -> new DB(true)).contains("Access denied"));
  }

  @Test
  public void insertRowsAndReadThemBack() throws SQLException {
    add("R2");
    add("R1");
    add("O'Brien");
    db.select("student_master", new String[]{ROLL});
    db.orderBy(new String[]{ROLL});
    // O'Brien sorts first because 'O' precedes 'R'; the apostrophe must survive insertion.
    assertEquals(List.of("O'Brien", "R1", "R2"), rows(db.access()));
  }

  @Test
  public void whereOperatorsOnOneTable() throws SQLException {
    add("R1", "a");
    add("R2", "b");
    add("R3", "c");
    // A value that begins with an operator is compared with it, so "<= b" keeps passwords a and b.
    assertEquals(List.of("R1", "R2"), rolls(d -> d.where("password", "<= b")));
    assertEquals(List.of("R2", "R3"), rolls(d -> d.where("password", ">= b")));
    assertEquals(List.of("R1"), rolls(d -> d.where("password", "< b")));
    assertEquals(List.of("R3"), rolls(d -> d.where("password", "> b")));
    assertEquals(List.of("R1", "R3"), rolls(d -> { d.where("password", "a"); d.or_where("password", "c"); }));
    // Without a wildcard, or_where_like("password", "c") matches only c.
    assertEquals(List.of("R2", "R3"), rolls(d -> { d.where_like("password", "b%"); d.or_where_like("password", "c"); }));
    // R1 comes from where_in, since R9 matches nothing, and R3 comes from the password list.
    assertEquals(List.of("R1", "R3"), rolls(d -> { d.where_in(ROLL, new String[]{"R1", "R9"}); d.or_where_in("password", new String[]{"c"}); }));
    // Map entries combine with AND: roll R2 with password >= b keeps only R2.
    assertEquals(List.of("R2"), rolls(d -> d.where(Map.of(ROLL, "R2", "password", ">= b"))));
    // Password a gives R1, and the ORed pair R2/b gives R2.
    assertEquals(List.of("R1", "R2"), rolls(d -> { d.where("password", "a"); d.or_where(Map.of(ROLL, "R2", "password", "b"), "AND"); }));
    add("O'Brien", "it's");
    assertEquals(List.of("O'Brien"), rolls(d -> d.where("password", "it's")));
    assertEquals(List.of("O'Brien"), rolls(d -> d.where_like(ROLL, "O'%")));
  }

  @Test
  public void selectDistinctAndGroupBy() throws SQLException {
    add("R1", "a");
    add("R2", "b", "c");
    db.selectTable("student_password_map");
    db.select_distinct(new String[]{ROLL});
    db.orderBy(new String[]{ROLL});
    assertEquals(List.of("R1", "R2"), rows(db.access()));
    // R2 has passwords b and c, but grouping returns it once.
    assertEquals(List.of("R1", "R2"), rolls(d -> d.groupBy(new String[]{ROLL})));
  }

  @Test
  public void aggregates() throws SQLException {
    add("R2");
    add("R1");
    add("R3");
    db.selectTable("student_master");
    // Each aggregate replaces the previous select on the table chosen by selectTable; max and min
    // compare text.
    db.select_count("*");
    assertEquals(List.of("3"), rows(db.access()));
    db.select_max(ROLL);
    assertEquals(List.of("R3"), rows(db.access()));
    db.select_min(ROLL);
    assertEquals(List.of("R1"), rows(db.access()));
  }

  private List<String> joined(Consumer<DB> calls) throws SQLException {
    db.joinTables(new String[]{"student_master", "student_password_map"});
    db.select(new String[]{"A." + ROLL});
    // A value naming B's column links the two tables, so only matching roll numbers pair up.
    db.where("A." + ROLL, "B." + ROLL);
    calls.accept(db);
    db.orderBy(new String[]{"A." + ROLL});
    return rows(db.access());
  }

  @Test
  public void joinTablesWithWhereGroupAndOrder() throws SQLException {
    add("R1", "a");
    add("R2", "b");
    add("R3", "c", "d");
    assertEquals(List.of("R1", "R3"), joined(d -> d.where_in("B.password", new String[]{"a", "d"})));
    assertEquals(List.of("R2"), joined(d -> d.where_like("B.password", "b%")));
    // "> R1" leaves R2 and R3, and grouping folds R3's two rows into one.
    assertEquals(List.of("R2", "R3"), joined(d -> { d.where("A." + ROLL, "> R1"); d.groupBy(new String[]{"A." + ROLL}); }));
    // A later select replaces the column list, and the mixed-case name still resolves.
    assertEquals(List.of("b"), joined(d -> { d.select(new String[]{"Password"}); d.where("A." + ROLL, "R2"); }));
  }

  @Test
  public void updateChangesOnlyTheMatchingRow() throws SQLException {
    add("R1", "a");
    add("R2", "b");
    db.update("student_password_map", Map.of("password", "it's"));
    // The where added after update limits it to R2, leaving R1's password a.
    db.where(ROLL, "R2");
    db.access();
    db.select("student_password_map", new String[]{"password"});
    db.orderBy(new String[]{ROLL});
    assertEquals(List.of("a", "it's"), rows(db.access()));
  }

  @Test
  public void deleteRemovesOnlyTheMatchingRow() throws SQLException {
    add("R1");
    add("R2");
    db.delete();
    db.selectTable("student_master");
    db.where(ROLL, "R1");
    db.access();
    db.select("student_master", new String[]{ROLL});
    assertEquals(List.of("R2"), rows(db.access()));
  }

  @Test
  public void rawSql() throws SQLException {
    // Raw statements take positional values; statements that are not queries return null.
    assertNull(db.access("INSERT INTO student_master VALUES (?)", new String[]{"R9"}));
    // With no WHERE, every row changes, so R9 becomes R8.
    assertNull(db.access("UPDATE student_master SET mca_university_roll_no = 'R8'"));
    assertEquals(List.of("R8"), rows(db.access("SELECT * FROM student_master WHERE mca_university_roll_no = ?", new String[]{"R8"})));
    assertEquals(List.of("R8"), rows(db.access("SELECT * FROM student_master")));
  }

  @Test
  public void programPrintsItsJoinQuery() throws Exception {
    // Its only line: no driver or connection error before the query.
    assertEquals("SELECT A.`MCA_UNIVERSITY_ROLL_NO` FROM project_database.student_master AS A, project_database.student_password_map AS B  WHERE (B.`PASSWORD` IN  (?, ?, ?))",
        printed(() -> dummyDatabase.main(new String[0])).trim());
  }
}
