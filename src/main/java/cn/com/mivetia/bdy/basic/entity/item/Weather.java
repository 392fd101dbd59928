/*
 * Holds a city's current weather as three strings. temperature is text rather than a number, so
 * any unit or formatting arrives with the value and is kept unchanged.
 */
package cn.com.mivetia.bdy.basic.entity.item;

/**
 * Current weather of a city.
 */
public class Weather {
    private String city;
    private String weather;
    private String temperature;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
