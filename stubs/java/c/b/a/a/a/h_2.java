/* Stand-in for the billing library's purchase details, under the name the app's code calls (not rebuilt here). */
package c.b.a.a.a;

public class h_2 {
}
