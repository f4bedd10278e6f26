/*
 * Holds the MySQL connection settings in static fields shared by every DB instance; DB extends
 * this class to read dbName and the credentials. config must run before DB.init, since it builds
 * the connectionUrl that init connects to.
 */
package Core.Database;

public class Database {
  public static String hostname;
  public static String port;
  public static String username;
  public static String password;
  public static String dbName;
  public static String connectionUrl;

  /**
   * Uses MySQL's default port 3306.
   */
  public static void config(String _hostname, String _username, String _password, String _dbName){
    hostname = _hostname;
    username = _username;
    password = _password;
    dbName = _dbName;
    port = "3306";
    Database.connectionUrl = "jdbc:mysql://"+hostname+":"+port+"/"+dbName;
  }

  public static void config(String _hostname, String _username, String _password, String _dbName, String _port){
    hostname = _hostname;
    username = _username;
    password = _password;
    dbName = _dbName;
    port = _port;
    Database.connectionUrl = "jdbc:mysql://"+hostname+":"+port+"/"+dbName;
  }
}
