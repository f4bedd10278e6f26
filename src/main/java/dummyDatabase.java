/*
 * Sets the connection settings, opens a connection and builds a two-table join that selects one
 * column, filtered with IN over three bound values. It then prints the assembled SQL without
 * executing it.
 */
import Core.Database.DB;
import Core.Database.Database;

import java.sql.SQLException;

public class dummyDatabase {
    private static String year;
    public static void main(String[] args) throws SQLException {
        // Assign Variables 
        Database.config("localhost", "dbuser", "YOUR_DB_PASSWORD", "project_database");
        DB db = new DB(true);
        db.joinTables(new String[]{"student_master", "student_password_map"});
        db.select(new String[]{"A.mca_university_roll_no"});
        db.where_in("B.password", new String[]{"1", "2", "3"});
        System.out.println(db.getQueryString());
    }
  }
