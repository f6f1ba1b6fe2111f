package com.rg.android.newspaper.main.objects;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holder for one news item or order and its attached document. Text fields start as empty strings
 * and dates start as null, so text can be compared without null checks but dates must be checked.
 */
public class Item {
	/*Базовое свойство заголовка*/
	private String name;
	/*Свойство даты*/
	private String date = "";
	/*Дата*/
	private Date pub_date = null;
	/*Свойство основного изображения*/
	private String image = "";
	/*Свойство краткого аннотационнного описания новости*/
	private String description = "";
	/*Свойство подзаголовка*/
	private String title2 = "";
	/*Свойство уточняющего заголовка*/
	private String subtitle = "";
	/*Массив ссылок на дополнительные файлы*/
	private ArrayList<String> enclosure = new ArrayList<String>();
	/*Тип новости*/
	private String itemtype = "article";
	/*Свойство автора*/
	private String author = "";
	/*Свойство ссылки*/
	private String link = "";
	/*Краткое описание происхождения*/
	private String source = "";
	/*Дата подписания*/
	private Date datesigning = null;
	/*Дата вступления в силу*/
	private Date dateeffective = null;
	/*Имеет ли распоряжение документ*/
	private boolean hasDoc = false;
	/*Заголовок распоряжения*/
	private String broadside = "";
	/*Ссылка на сам документ*/
	private String doclink = "";
	/*Описание самого документа*/
	private String docdescription = "";
	/*Тип самого документа*/
	private String docitemtype = "";
	/*Дополнительный подзаголовок документа*/
	private String doctitle2 = "";
	/*Дата подписания документа*/
	private Date docdatesigning = null;
	/*Дата вступления в силу самого документа*/
	private Date doceffective = null; 
	/*Заголовок документа*/
	private String doctitle = "";
	/*Дата публикации документа*/
	private Date docpubDate = null;
	/*Массив со ссылками для скачивания материала*/
	public ArrayList<String> downloads = new ArrayList<String>();
	/*Массив с вкладками*/
	public ArrayList<Inset> insets = new ArrayList<Inset>();
	
	//Конструктор свойства без атрибутов
	public Item(String n){
		// Only the name is given here. Every other field keeps its default until its setter runs,
		// and itemtype stays "article".
		name = n;
	}
	
	//СЕТТЕРЫ
	
	//Добавить заголовок распоряжения
	public void setBroadside(String b){
		broadside = b;
	}
	
	//Получить заголовок распоряжения
	public String getBroadside(){
		return broadside;
	}
	
	//Установить дату подписания
	public void setDateSigning(Date date){
		datesigning = date;
	}
	
	//Возвратить дату подписания
	public Date getDateSigning(){
		return datesigning;
	}
	
	//Установить дату вступления в силу
	public void setDateEffective(Date date){
		dateeffective = date;
	}
	
	//Возвратить дату вступления в силу
	public Date getDateEffective(){
		return dateeffective;
	}
	
	//Установить происхождение ссылки
	public void setSource(String src){
		source = src;
	}
	
	//Возвратить происхождение ссылки
	public String getSource(){
		return source;
	}
	
	//Пуб. дата
	public void setPubDate(Date date){
		pub_date = date;
	}
	
	//Вернуть пуб. дату
	public Date getPubDate(){
		return pub_date;
	}
	
	/*Функция добавления файлов для скачивания/проигрывания*/
	public void AddEnclosure(String url){
		enclosure.add(url);
	}
	
	/*Добавление URL для скачивания*/
	public void addDownload(String url){
		downloads.add(url);
	}
	
	/*Функция получения ссылки для скачивания файла
	 * Index - порядок ссылки для скачивания*/
	public String getDownload(int Index){
		// Index must be from 0 to downloads.size()-1, or ArrayList throws
		// IndexOutOfBoundsException.
		return downloads.get(Index);
	}
	
	/*Свойство проверки существования ссылки на документ*/
	public boolean isDoc(){
		return hasDoc;
	}
	
	/*Установить признак наличия ссылок*/
	public void setDoc(){
		// The flag can only be raised; nothing in this class resets it to false.
		hasDoc = true;
	}
	
	/*Функция получения количества элементов во возбозначенном массиве*/
	public int getEnclosuresCount(){
		return enclosure.size();
	}
	
	//Установить ссылку и документ
	public void setDocLink(String link){
		doclink = link;
	}

	//Устновить описание распоряжения
	public void setDocDescription(String desc){
		docdescription = desc;
	}
	
	//Устновить тип распоряжения
	public void setDocItemType(String type){
		docitemtype = type;
	}
	
	//Установить доп. заголовок
	public void setDocTitle2(String title){
		doctitle2 = title;
	}
	
	//Установить дату вступления в силу
	public void setDocDateEffective(Date date){
		doceffective = date;
	}
	
	//Установить дату подписания
	public void setDocDateSigning(Date date){
		docdatesigning = date;
	}
	
	//Установить заголовок документа
	public void setDocTitle(String title){
		doctitle = title;
	}
	
	//Установить дату публикации документа
	public void setDocPubDate(Date date){
		docpubDate = date;
	}
	
	//ГЕТТЕРЫ	
	
	//Получить ссылку на документ
	public String getDocLink(){
		return doclink;
	}

	//Получить описание распоряжения
	public String getDocDescription(){
		return docdescription;
	}

	//Получить тип документа
	public String getDocItemType(){
		return docitemtype;
	}

	//Получить доп. заголовок документа
	public String getDocTitle2(){
		return doctitle2;		
	}

	//Получить дату подписая документа
	public Date getDocDateSigning(){
		return this.docdatesigning;
	}

	//Получить дату вступления в силу 
	public Date getDocEffective(){
		return doceffective;		
	}

	//Получить заголовок самого документа
	public String getDocTitle(){
		return doctitle ;	
	}

	//Получить дату публикации документа
	public Date getDocPubDate(){
		return docpubDate;
	}
	
	/*Функция добавления в свойство вкладки*/
	public void addInset(Inset i){
		insets.add(i);
	}
	
	/*Функция получения массива со вкладками*/
	public ArrayList<Inset> getInsets(){
		// Returns the list itself, so changes made by a caller change this item. downloads and
		// insets are public fields as well.
		return insets;
	}
	
	//Функция получения данных из массива
	public String getEnclosure(int Index){
		// Index must be from 0 to getEnclosuresCount()-1, or ArrayList throws
		// IndexOutOfBoundsException.
		return enclosure.get(Index);
	}
	
	//Функция получения подзаголовка
	public String getSubtitle(){
		return subtitle;
	}
	
	//Функция записи подзаголовка
	public void setSubtitle(String subtitle1){
		subtitle = subtitle1;
	}
	
	//Функция получения поля автора
	public String getAuthor(){
		return author;
	}
	
	//Функция записи поля автора
	public void setAuthor(String authorL){
		author = authorL;
	}
	
	//Функция записи автора нескольких авторов
	public void addAuthor(String authorL){
		// Authors are joined with ", ". Adding "A" and then "B" to an empty field gives "A, B",
		// and a value set earlier through setAuthor stays at the front.
		if(author.equals("") == false) author += ", ";
		author += authorL;
	}
	
	//Функция показа поля ссылок
	public String getLink(){
		return link;
	}
	
	//Функция записи ссылки
	public void setLink(String linkL){
		link = linkL;
	}
	
	//Функция записи типа новости
	public void setItemtype(String itemtypeL){
		itemtype = itemtypeL;
	}
	
	//Функция получения типа новости
	public String getItemtype(){
		return itemtype;
	}
	
	//Функция записи даты
	public void setDate(String date1){
		// The display string is kept apart from pub_date, and setting one never updates the other.
		date = date1;
	}
	
	//Функция получения поля даты
	public String getDate(){
		return date;
	}
	
	//Функция записи главного изображения 
	public void setImage(String image1){
		image = image1;
	}
	
	//Функция получения главного изображения
	public String getImage(){
		return image;
	}
	
	//Функция записи краткого аннотационного описания новости
	public void setDescription(String description1){
		description = description1;
	}
	
	//Функция получения краткого описания новости
	public String getDescription(){
		// The stored text keeps its [IMAGE] markers. Only the returned copy has every marker
		// removed, so "Text [IMAGE] end" becomes "Text  end".
		return description.replaceAll("\\[IMAGE\\]", "");
	}
	
	//Функция записи 2 заголовка
	public void setTitle2(String title){
		title2 = title;
	}
	
	//Функция получения 2 заголовка
	public String getTitle2(){
		return title2;
	}
	
	//Функция получения имени
	public String getName(){
		return name;
	}
	
	//Функция записи значения атрибута
	public void setName(String names){
		name = names;
	}
}
