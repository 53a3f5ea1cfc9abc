/*
 * Adds district, city and street text to the fields inherited from BaseInfo. The accessors read
 * and write the public fields directly with no checks, so any of the three may be null.
 */
package model2;

public class AddressInfo extends BaseInfo {
    public String district;
    public String city;
    public String street;

    public AddressInfo() {
        super();
    }

    public String getDistrict() {
        return this.district;
    }

    public String getCity() {
        return this.city;
    }

    public String getStreet() {
        return this.street;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
