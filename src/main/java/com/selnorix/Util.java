package com.selnorix;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util
{
  /**
   * Get stack trace as string
   * @param e   The exception
   * @return  The stacktrace
   */
  public static String getStackTraceString(Exception e)
  {
    StringWriter sw = new StringWriter();
    
    PrintWriter pw = null;
    try {
      pw = new PrintWriter(sw);
      e.printStackTrace(pw);
    } catch (Exception ex) {
      // Return whatever was written so far
    } finally {
      // Closing the PrintWriter also closes the StringWriter, which has no effect, so toString
      // still works.
      if (pw != null) pw.close();
    }
    return sw.toString();
  }
  
}
