package com.dalmevel.kmtl.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of assets/province.json with its cities and their areas, for the area picker of
 * UserDetailActivity. The picker shows getPickerViewText().
 */
public class JsonBean implements IPickerViewData {

    private String name; // 省份

    private List<CityBean> cityList; // 城市

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    public static class CityBean {

        private String name; // 城市

        private List<String> area; // 地区, null when the city has none

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
