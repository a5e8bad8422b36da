// Stand-in for Mobile Contacts Library's number holder (jagerfield.mobilecontactslibrary), which no registry serves.
package jagerfield.mobilecontactslibrary.ElementContainers;

public class NumberContainer {
    private final String value;

    public NumberContainer(String value) {
        this.value = value;
    }

    public String elementValue() {
        return value;
    }
}
