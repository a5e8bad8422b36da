// Stand-in for Mobile Contacts Library's contact (jagerfield.mobilecontactslibrary), which no registry serves.
package jagerfield.mobilecontactslibrary.Contact;

import java.util.LinkedList;

import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

public class Contact {
    private final String displaydName;
    private String firstName = "";
    private String lastName = "";
    private final LinkedList<NumberContainer> numbers = new LinkedList<>();

    public Contact(String displaydName) {
        this.displaydName = displaydName;
    }

    public void setName(String firstName, String lastName) {
        if (firstName != null) this.firstName = firstName;
        if (lastName != null) this.lastName = lastName;
    }

    public String getDisplaydName() {
        return displaydName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public LinkedList<NumberContainer> getNumbers() {
        return numbers;
    }
}
