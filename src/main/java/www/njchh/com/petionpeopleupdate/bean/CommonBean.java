/*
 * Holds one id, name, nrfldm and xzqhdm record as a mutable, serializable value that the address
 * selector library reads through CityInterface. Each CityInterface getter reads the same field as
 * the matching plain getter, so a setter call shows up through both.
 */
package www.njchh.com.petionpeopleupdate.bean;

import com.mic.adressselectorlib.CityInterface;

import java.io.Serializable;

public class CommonBean implements CityInterface, Serializable {
    private String id;
    private String name;
    private String nrfldm;
    private String xzqhdm;


    /**
     * getCityId and getId both return the id field with no null handling, so an id that was never
     * set comes back as null from either one.
     */
    @Override
    public String getCityId() {
        return id;
    }

    @Override
    public String getCityName() {
        return name;
    }


    @Override
    public String getCityNrfldm() {
        return nrfldm;
    }

    @Override
    public String getCityXzqhdm() {
        return xzqhdm;
    }



    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNrfldm() {
        return nrfldm;
    }

    public String getXzqhdm() {
        return xzqhdm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNrfldm(String nrfldm) {
        this.nrfldm = nrfldm;
    }

    public void setXzqhdm(String xzqhdm) {
        this.xzqhdm = xzqhdm;
    }
}
