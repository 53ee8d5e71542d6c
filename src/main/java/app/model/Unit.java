/*
 * Unit symbol with a conversion factor, shown by toString as the symbol alone.
 */
package app.model;

public class Unit {

    public String symbol;

    public double factor;

    @Override
    public String toString() {
        return symbol;
    }

    public Unit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }
}
